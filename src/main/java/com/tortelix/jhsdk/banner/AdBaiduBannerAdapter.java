package com.tortelix.jhsdk.banner;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Baidu banner adapter. This app packages no Baidu SDK, so load registers nothing and a config
 * naming "baidu" for this format falls through to the slot's next network.
 */
public class AdBaiduBannerAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
