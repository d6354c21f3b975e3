package com.tortelix.jhsdk.natives;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * 360 native adapter. This app packages no 360 SDK, so load registers nothing and a config
 * naming "qihu" for this format falls through to the slot's next network.
 */
public class _360NativeAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
