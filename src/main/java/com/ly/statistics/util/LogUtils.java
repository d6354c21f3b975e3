package com.ly.statistics.util;

import android.util.Log;

// 日志工具，DEBUG 为 true 时（LYClickManager.setDebug）才输出
public final class LogUtils {
    public static boolean DEBUG = false;

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
