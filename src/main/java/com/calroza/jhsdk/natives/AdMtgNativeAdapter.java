/*
 * Registers and runs a native-ad adapter built on the Mintegral SDK. `load` adds the class to the
 * registry only when the SDK's native handler class is on the classpath. `initAdapter` reads the
 * key suffix, context and ad count from the `AdModel` and starts the SDK, so it must run before
 * `handle`. `handle` asks for `count` ads and passes load, error and click events to the base
 * adapter under the same key. Each loaded campaign is turned into a `NativeAdModel` that carries
 * its own media view.
 */
package com.calroza.jhsdk.natives;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMtgNativeAdapter extends AdViewAdapter {

    private MtgNativeHandler mNativeHandle;
    private String key;
    private Context mContext;
    private int count;

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        // If the class is missing, `Class.forName` throws rather than returning null, so the catch
        // skips registration.
        try {
            if (Class.forName("com.mintegral.msdk.out.MtgNativeHandler") != null) {
                // The registry key here is "rayjump_native".
                adViewAdRegistry.registerClass(AdType() + "_native", AdMtgNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        // `key` is passed unchanged to every base-class callback, so the manager can match events
        // to this ration.
        key = this.adModel.getKeySuffix();
        mContext = adViewManager.getAdRationContext(key);
        count = this.adModel.getCount();
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK is configured with the union app id and the current key, while `handle` picks
        // the ad unit from `other_key`.
        Map<String, String> configMap = sdk.getMTGConfigurationMap(this.adModel.getUnion_app_id(), this.adModel.getCurrentKey());
        sdk.init(configMap, mContext);
    }

    @Override
    public void handle() {
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adModel.getOther_key());
        properties.put("ad_num", count);// 指定返回广告的条数
        // Every `handle` call builds a new handler and replaces the previous one.
        mNativeHandle = new MtgNativeHandler(properties, mContext);
        mNativeHandle.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Received is reported before the converted list is returned. The list may be null
                // when conversion failed.
                AdMtgNativeAdapter.super.onAdRecieved(key, adModel);
                AdMtgNativeAdapter.super.onAdReturned(key, adModel, toNativeInfoList(list));
            }

            @Override
            public void onAdLoadError(String s) {
                AdMtgNativeAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }

            @Override
            public void onLoggingImpression(int i) {
            }

            @Override
            public void onAdClick(Campaign campaign) {
                AdMtgNativeAdapter.super.onAdClick(key, adModel);
            }
        });
        mNativeHandle.load();
    }

    /**
     * Builds one `NativeAdModel` per campaign, in order, and an empty list gives an empty result.
     * Any exception, including a null list, drops the items built so far and returns null.
     */
    private List toNativeInfoList(List<Campaign> list) {
        List ads = new ArrayList();
        try {
            for (Campaign campaign : list) {
                NativeAdModel model = new NativeAdModel();
                model.setAdModel(adModel);
                model.setOrigin(campaign);
                model.setTitle(campaign.getAppName());
                model.setIconUrl(campaign.getIconUrl());
                model.setImageUrl(campaign.getImageUrl());
                model.setDescription(campaign.getAppDesc());
                model.setAdType(5);
                // Each campaign gets its own `MTGMediaView`, bound to that campaign and built with
                // the context taken in `initAdapter`.
                MTGMediaView adView = new MTGMediaView(mContext);
                adView.setNativeAd(campaign);
                model.setVideoView(adView);
                ads.add(model);
            }
            return ads;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared prefix for this adapter's registry keys.
     */
    private static String AdType() {
        return "rayjump";
    }

}
