package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for umeng's common SDK (not served on Maven Central): logs the app key and channel it
 * is initialised with. No traffic leaves the app.
 */
public final class UMConfigure {

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
