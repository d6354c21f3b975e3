package com.mintegral.msdk.out;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

import standin.SdkAdClient;

/**
 * Stand-in for the mintegral reward video: load() fetches an ad of the unit id from the ad network
 * stand-in; show() plays nothing and answers onAdShow, then after the ad's duration
 * onVideoComplete and onAdClose (onShowFail when the ad network stand-in marked the ad so).
 */
public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private JSONObject ad;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        SdkAdClient.load("rayjump", unitId, 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                ad = ads.get(0);
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }

            @Override
            public void onError(int code, String message) {
                listener.onVideoLoadFail(message);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void show(String rewardId) {
        if (ad == null || !ad.optBoolean("show", true)) {
            listener.onShowFail(ad == null ? "not ready" : "show fail");
            return;
        }
        final long duration = ad.optLong("duration_ms", 3000);
        ad = null;
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(unitId);
                listener.onAdClose(true, "reward", 1f);
            }
        }, duration);
    }
}
