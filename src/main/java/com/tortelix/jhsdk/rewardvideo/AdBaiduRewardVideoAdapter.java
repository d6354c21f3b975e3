package com.tortelix.jhsdk.rewardvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Baidu reward video adapter. This app packages no Baidu SDK, so load registers nothing and a config
 * naming "baidu" for this format falls through to the slot's next network.
 */
public class AdBaiduRewardVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
