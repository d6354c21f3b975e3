package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import org.json.JSONObject;

import standin.SdkAdClient;

/**
 * Stand-in for a bytedance reward video: plays nothing; showRewardVideoAd answers onAdShow, and
 * after the ad's duration onVideoComplete, onRewardVerify (the slot's reward; not verified when
 * the ad network stand-in marked the ad so) and onAdClose.
 */
public class TTRewardVideoAd {
    private final JSONObject ad;
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    TTRewardVideoAd(JSONObject ad, AdSlot slot) {
        this.ad = ad;
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
                    listener.onRewardVerify(ad.optBoolean("verify", true), slot.getRewardAmount(), slot.getRewardName());
                    listener.onAdClose();
                }
            }
        }, ad.optLong("duration_ms", 3000));
    }
}
