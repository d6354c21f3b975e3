package com.tortelix.jhsdk.interfaces;

/**
 * Banner events, each tagged with the slot that produced it.
 */
public interface AdViewBannerListener {
    void onAdRecieved(String adSource);

    void onAdFailed(String adSource);

    void onAdDisplay(String adSource);

    void onAdClick(String adSource);

    void onAdClose(String adSource);
}
