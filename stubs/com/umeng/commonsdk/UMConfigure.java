package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for umeng's common SDK (not served on Maven Central): keeps the app key and channel
 * that the analytics stand-ins report under. No traffic leaves the app.
 */
public final class UMConfigure {
    public static String appKey;
    public static String channel;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
