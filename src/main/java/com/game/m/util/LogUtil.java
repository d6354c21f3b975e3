package com.game.m.util;

import android.util.Log;

/**
 * 日志工具：info 日志只在调试文件打开时（MyApp.initDebugLog）输出，错误日志总是输出
 */
public class LogUtil {
    public static boolean DEBUGFILE = false;

    public static void i(String tag, String msg) {
        if (DEBUGFILE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
