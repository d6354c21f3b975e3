package com.tortelix.ad.util;

import android.util.Log;

/**
 * 广告 SDK 日志
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
