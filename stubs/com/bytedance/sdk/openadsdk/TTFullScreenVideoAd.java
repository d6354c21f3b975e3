package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import org.json.JSONObject;

import standin.SdkAdClient;

/**
 * Stand-in for a bytedance full-screen video: plays nothing; showFullScreenVideoAd answers
 * onAdShow, and after the ad's duration onVideoComplete and onAdClose.
 */
public class TTFullScreenVideoAd {
    private final JSONObject ad;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(JSONObject ad) {
        this.ad = ad;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        }, 0);
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            }
        }, ad.optLong("duration_ms", 3000));
    }
}
