package com.tortelix.jhsdk.natives;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Baidu native adapter. This app packages no Baidu SDK, so load registers nothing and a config
 * naming "baidu" for this format falls through to the slot's next network.
 */
public class AdBaiduNativeAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
