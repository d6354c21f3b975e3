package com.tortelix.jhsdk.rewardvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * 360 reward video adapter. This app packages no 360 SDK, so load registers nothing and a config
 * naming "qihu" for this format falls through to the slot's next network.
 */
public class _360RewardVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
