package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for bytedance applog (not served on Maven Central), an analytics service: logs its
 * init when logging is on; no traffic leaves the app.
 */
public final class AppLog {
    private static boolean enableLog;

    private AppLog() {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        if (enableLog) {
            Log.i("AppLog", "init aid=" + initConfig.aid + " channel=" + initConfig.channel);
        }
    }
}
