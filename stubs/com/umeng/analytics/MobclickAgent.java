/*
 * Stand-in for umeng analytics' MobclickAgent (com.umeng.analytics, not served). Nothing is sent:
 * every call is recorded in EVENTS ("name:args") and printed, for tests and the start to read.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    /** What the app handed to umeng analytics (MobclickAgent and UMGameAgent), in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    protected static void record(String event) {
        EVENTS.add(event);
        System.out.println("[umeng] " + event);
    }

    public static void reportError(Context context, String error) {
        record("reportError:" + error);
    }
}
