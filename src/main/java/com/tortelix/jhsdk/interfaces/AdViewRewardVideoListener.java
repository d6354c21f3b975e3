package com.tortelix.jhsdk.interfaces;

/**
 * Reward video events, each tagged with the slot that produced it.
 */
public interface AdViewRewardVideoListener {
    void onAdRecieved(String adSource);

    void onAdFailed(String adSource);

    void onAdDisplay(String adSource);

    void onAdClick(String adSource);

    void onAdClose(String adSource);

    void onAdRewardVideoCached(String adSource);

    void onAdRewardVideoComplete(String adSource);

    void onAdRewardVideoReward(String adSource);
}
