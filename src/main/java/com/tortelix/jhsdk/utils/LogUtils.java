package com.tortelix.jhsdk.utils;

import android.util.Log;

/**
 * Log helper of the aggregation SDK: messages without a tag go under TAG.
 */
public class LogUtils {
    private static final String TAG = "jhsdk";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
