package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SdkAdClient;

/**
 * Stand-in for the shared sigmob reward video: loadAd fetches an ad of the placement id from the
 * ad network stand-in; show plays nothing and answers play start, then after the ad's duration
 * play end and closed.
 */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Map<String, JSONObject> loaded = new HashMap<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindVideoAdRequest request) {
        final String id = request.getPlacementId();
        SdkAdClient.load("sigmob", id, 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                loaded.put(id, ads.get(0));
                listener.onVideoAdLoadSuccess(id);
                listener.onVideoAdPreLoadSuccess(id);
            }

            @Override
            public void onError(int code, String message) {
                listener.onVideoAdLoadError(new WindAdError(code, message), id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return loaded.containsKey(placementId);
    }

    public boolean show(Activity activity, WindVideoAdRequest request) {
        final String id = request.getPlacementId();
        JSONObject ad = loaded.remove(id);
        if (ad == null) {
            listener.onVideoAdPlayError(new WindAdError(-3, "not ready"), id);
            return false;
        }
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayStart(id);
            }
        }, 0);
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayEnd(id);
                listener.onVideoAdClosed(new WindRewardInfo(), id);
            }
        }, ad.optLong("duration_ms", 3000));
        return true;
    }
}
