package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the bytedance open ad SDK entry (not served on Maven): keeps the config given to
 * init and hands out the one ad manager.
 */
public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The config of the last init, null before it. */
    public static TTAdConfig getConfig() {
        return config;
    }
}
