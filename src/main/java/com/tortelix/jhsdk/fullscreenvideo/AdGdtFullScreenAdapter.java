package com.tortelix.jhsdk.fullscreenvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT full-screen video adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtFullScreenAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
