package com.bytedance.sdk.openadsdk;

/**
 * Stand-in: the jhsdk interstitial adapter only probes that this bytedance class exists.
 */
public class TTInteractionAd {
}
