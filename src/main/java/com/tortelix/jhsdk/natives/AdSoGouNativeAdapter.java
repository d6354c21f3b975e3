package com.tortelix.jhsdk.natives;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * SoGou native adapter. This app packages no SoGou SDK, so load registers nothing and a config
 * naming "sogou" for this format falls through to the slot's next network.
 */
public class AdSoGouNativeAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
