package com.tortelix.jhsdk.interstitial;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Baidu interstitial adapter. This app packages no Baidu SDK, so load registers nothing and a config
 * naming "baidu" for this format falls through to the slot's next network.
 */
public class AdBaiduInterAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
