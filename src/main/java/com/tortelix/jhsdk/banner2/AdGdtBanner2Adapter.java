package com.tortelix.jhsdk.banner2;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT banner adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtBanner2Adapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
