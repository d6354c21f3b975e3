package com.tortelix.jhsdk.fullscreenvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Kuaishou full-screen video adapter. This app packages no Kuaishou SDK, so load registers nothing and a config
 * naming "kuaishou" for this format falls through to the slot's next network.
 */
public class KsAdFullScreenVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
