package com.tortelix.jhsdk.natives;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Kuaishou native template adapter. This app packages no Kuaishou SDK, so load registers nothing and a config
 * naming "kuaishou" for this format falls through to the slot's next network.
 */
public class KsAdNativeTempAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
