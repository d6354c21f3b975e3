package com.tortelix.jhsdk.splash;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * SoGou splash adapter. This app packages no SoGou SDK, so load registers nothing and a config
 * naming "sogou" for this format falls through to the slot's next network.
 */
public class AdSoGouSplashAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
