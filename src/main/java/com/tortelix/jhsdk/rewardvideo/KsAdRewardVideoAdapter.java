package com.tortelix.jhsdk.rewardvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * Kuaishou reward video adapter. This app packages no Kuaishou SDK, so load registers nothing and a config
 * naming "kuaishou" for this format falls through to the slot's next network.
 */
public class KsAdRewardVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
