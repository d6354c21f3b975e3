package com.tortelix.jhsdk.natives;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT native adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtNativeAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
