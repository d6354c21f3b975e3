package com.tortelix.jhsdk.tempnative;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Native template (express) adapter for the bytedance open ad SDK, registered as
 * "snssdk_tempnative": the loaded express ads are handed on as NativeAdModel entries whose origin
 * is the TTNativeExpressAd, each rendered for its view.
 */
public class AdOpenNativeTempAdapter extends AdViewAdapter {

    private Activity activity;
    private String key;
    private TTAdNative mTTAdNative;
    private int count;

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTNativeExpressAd") != null) {
                registry.registerClass(AdType() + "_tempnative", AdOpenNativeTempAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        this.key = adModel.getKeySuffix();
        this.activity = (Activity) adViewManager.getAdRationContext(this.key);
        count = this.adModel.getCount();
    }

    @Override
    public void handle() {
        if (this.mTTAdNative == null) {
            this.mTTAdNative = TTAdManagerHolder.getInstance(activity, adModel.getUnion_app_id(),
                    adModel.getUnion_app_name()).createAdNative(activity);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adModel.getW(), adModel.getH())
                .setAdCount(count)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(AdOpenNativeTempAdapter.class.getName(), "=====onError=i==" + i + "====s==" + s);
                AdOpenNativeTempAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    AdOpenNativeTempAdapter.super.onAdFailed(key, adModel);
                    return;
                }
                List<NativeAdModel> list = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    bindAdListener(ad);
                    NativeAdModel nativeAdModel = new NativeAdModel();
                    nativeAdModel.setAdModel(adModel);
                    nativeAdModel.setOrigin(ad);
                    list.add(nativeAdModel);
                    ad.render();
                }
                AdOpenNativeTempAdapter.super.onAdRecieved(key, adModel);
                AdOpenNativeTempAdapter.super.onAdReturned(key, adModel, list);
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                AdOpenNativeTempAdapter.super.onAdClick(key, adModel);
            }

            @Override
            public void onAdShow(View view, int i) {
                AdOpenNativeTempAdapter.super.onAdDisplyed(key, adModel);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.i(AdOpenNativeTempAdapter.class.getName(), "=====onRenderFail==" + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
            }
        });
    }

    private static String AdType() {
        return "snssdk";
    }
}
