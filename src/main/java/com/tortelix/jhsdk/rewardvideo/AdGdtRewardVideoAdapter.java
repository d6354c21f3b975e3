package com.tortelix.jhsdk.rewardvideo;

import com.tortelix.jhsdk.AdViewAdRegistry;

/**
 * GDT reward video adapter. This app packages no GDT SDK, so load registers nothing and a config
 * naming "gdt" for this format falls through to the slot's next network.
 */
public class AdGdtRewardVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
    }
}
