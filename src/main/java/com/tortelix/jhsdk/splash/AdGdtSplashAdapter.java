package com.tortelix.jhsdk.splash;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT splash adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtSplashAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
