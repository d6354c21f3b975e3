package com.tortelix.jhsdk.interfaces;

/**
 * Interstitial events, each tagged with the slot that produced it.
 */
public interface AdViewInterListener {
    void onAdFailed(String adSource);

    void onAdRecieved(String adSource);

    void onAdDisplay(String adSource);

    void onAdDismiss(String adSource);

    void onAdClick(String adSource);
}
