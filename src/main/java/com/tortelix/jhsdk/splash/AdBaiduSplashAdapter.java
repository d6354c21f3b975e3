package com.tortelix.jhsdk.splash;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Baidu splash adapter. This app packages no Baidu SDK, so load registers nothing and a config
 * naming "baidu" for this format falls through to the slot's next network.
 */
public class AdBaiduSplashAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
