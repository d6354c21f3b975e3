/*
 * Callbacks through which adapters report ad events to the layer above. Each call carries the
 * manager, the ad model and usually the source string, so the receiver can tell which slot and
 * which network an event belongs to. The events cover load outcomes, display and interaction,
 * reward-video stages, splash layout, status changes and rotation.
 */
package com.tortelix.jhsdk.interfaces;

import android.view.ViewGroup;

import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

import java.util.List;

/**
 * inner callback for Adapters
 */
public interface InnerCallback {
    public void onAdDisplyed(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdClick(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdClosed(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdShowFailed(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdReady(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdFailed(AdViewManager manager, AdModel adModel, String adSource);

    public void onAdRecieved(AdViewManager manager, AdModel adModel, String adSource);

    /**
     * views is a raw List, so this interface does not fix its element type.
     */
    public void onAdReturned(AdViewManager manager, AdModel adModel, String adSource, List views);

    /**
     * Alongside the usual arguments, this passes the splash container together with its width and
     * height.
     */
    public void onAdSplashNotifyCallback(AdViewManager manager, AdModel adModel, String adSource, ViewGroup viewGroup, int w, int h);

    public void onAdStatusChanged(AdViewManager manager, AdModel adModel, String adSource, int status);

    void onAdRewardVideoCached(AdViewManager manager, AdModel adModel, String adSource);

    void onAdRewardVideoComplete(AdViewManager manager, AdModel adModel, String adSource);

    void onAdRewardVideoReward(AdViewManager manager, AdModel adModel, String adSource);

    void onAdRewardVideoStart(AdViewManager manager, AdModel adModel, String adSource);

    /**
     * Rotation is the only callback here that takes no source string.
     */
    public void onAdRotated(AdViewManager manager, AdModel adModel);

    public void onSkippedVideo(AdViewManager manager, AdModel adModel, String adSource);
}
