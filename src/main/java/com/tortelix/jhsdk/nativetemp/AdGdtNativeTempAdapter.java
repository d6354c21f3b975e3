package com.tortelix.jhsdk.nativetemp;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT native template adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtNativeTempAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
