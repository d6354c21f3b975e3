package com.tortelix.jhsdk.rewardvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * NetEase reward video adapter. This app packages no NetEase SDK, so load registers nothing and a config
 * naming "163" for this format falls through to the slot's next network.
 */
public class AdNERewardVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
