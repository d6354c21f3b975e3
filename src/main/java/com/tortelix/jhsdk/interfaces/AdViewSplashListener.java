package com.tortelix.jhsdk.interfaces;

import android.view.ViewGroup;

/**
 * Splash ad events, each tagged with the slot that produced it.
 */
public interface AdViewSplashListener {
    void onAdRecieved(String adSource);

    void onAdFailed(String adSource);

    void onAdDisplay(String adSource);

    void onAdClick(String adSource);

    void onAdSplashNotifyCallback(String adSource, ViewGroup viewGroup, int w, int h);

    void onAdClose(String adSource);
}
