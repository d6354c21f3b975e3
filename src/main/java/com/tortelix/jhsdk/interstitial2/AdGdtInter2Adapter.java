package com.tortelix.jhsdk.interstitial2;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT interstitial adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtInter2Adapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
