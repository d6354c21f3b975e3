package com.mintegral.msdk.out;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SdkAdClient;

/**
 * Stand-in for the mintegral native loader: load() fetches "ad_num" ads of the unit id from the ad
 * network stand-in and answers onAdLoaded or onAdLoadError on the main thread.
 */
public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Object num = properties.get("ad_num");
        SdkAdClient.load("rayjump", String.valueOf(properties.get("unit_id")), num instanceof Integer ? (Integer) num : 1,
                new SdkAdClient.Callback() {
                    @Override
                    public void onAds(List<JSONObject> ads) {
                        List<Campaign> campaigns = new ArrayList<>();
                        for (JSONObject ad : ads) {
                            campaigns.add(new Campaign(ad));
                        }
                        listener.onAdLoaded(campaigns, 0);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onAdLoadError(message);
                    }
                });
    }
}
