/*
 * Stand-in for umeng's game analytics agent (com.umeng.analytics.game, not served): records each
 * call in MobclickAgent.EVENTS.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMGameAgent extends MobclickAgent {

    public static void init(Context context) {
        record("init:" + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent:" + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("onEventValue:" + eventId + "=" + value + (map == null ? "" : " " + map));
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn:" + userId);
    }

    public static void startLevel(String level) {
        record("startLevel:" + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel:" + level);
    }
}
