/*
 * Wraps NativeAD requests in the AdViewAdapter flow, gated by a failure counter stored on the
 * AdModel. initAdapter looks up the Context for the key suffix. handle() creates NativeAD on first
 * use, then either fails immediately or requests ads, passing the listener field. On failure the
 * listener raises the counter before reporting. On success it converts the entities with
 * toNativeInfoList and returns them to the base class.
 */
package com.tortelix.jhsdk.natives;

import android.content.Context;

import com.tortelix.ad.ads.NativeAD;
import com.tortelix.ad.ads.NativeADLintener;
import com.tortelix.ad.model.NativeADEntity;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.natives.NativeAdModel;
import com.tortelix.jhsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tortelix native SDK. It uses the ad model's cnt value to stop repeated requests
 * after ten failures.
 */
public class AdTortelixNativesAdapter extends AdViewAdapter {

    private Context mContext;
    private boolean isReady;

    private NativeAD nativeAD;
    private String key;

    /**
     * Registers "tortelix_native" only when the NativeAD class is present at runtime.
     */
    public static void load(AdViewAdRegistry registry) {

        try {
            if (Class.forName("com.tortelix.ad.ads.NativeAD") != null) {
                registry.registerClass(AdType() + "_native", AdTortelixNativesAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String AdType() {
        return "tortelix";
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);

        this.key = this.adModel.getKeySuffix();

        // No cast is needed here, because NativeAD is built from a plain Context.
        this.mContext = adViewManager.getAdRationContext(key);


    }

    @Override
    public void handle() {
        if (this.nativeAD == null) {
            // Created once per adapter and reused by later handle() calls.
            this.nativeAD = new NativeAD(this.mContext);
        }

        // The counter lives on the AdModel, so it carries across handle() calls on the same model.
        // With cnt at 9 a request still goes out. A failure then raises it to 10, and every later
        // handle() reports failure without calling the SDK.
        if (adModel.getCnt() >= 10) {
            super.onAdFailed(key, adModel);
        } else {
            this.nativeAD.requestNative(this.adModel.getUnion_app_id(), this.adModel.getCurrentKey(), this.nativeADLintener);
        }
    }




    @Override
    public void clean() {

        super.clean();

    }

    /**
     * A final field initialised with the instance, so it already exists when handle() passes it to
     * requestNative. Its callbacks use the qualified super because plain super inside the
     * anonymous class would mean the listener's supertype.
     */
    private final NativeADLintener nativeADLintener = new NativeADLintener() {
        @Override
        public void onSuccess(List<NativeADEntity> list) {

            try {
                // Any exception in this callback, including one from the size call or the
                // conversion, is only printed.
                LogUtils.i(AdTortelixNativesAdapter.class.getName(), "============onNativeLoad==" + list.size());
                //把广告返回
                AdTortelixNativesAdapter.super.onAdReturned(key,adModel, toNativeInfoList(list));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onAdFailure(String s) {
            try {
                // The increment happens before the failure report, so the next handle() already
                // sees the new count.
                adModel.setCnt(adModel.getCnt() + 1);
                AdTortelixNativesAdapter.super.onAdFailed(key, adModel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Maps each entity one to one, using the first image as the main image and the full image list
     * as the multi-picture URLs. An exception, such as get(0) on an empty image list, makes the
     * method return null for the whole batch.
     */
    private List toNativeInfoList(List<NativeADEntity> nativeADEntities) {
        List<NativeAdModel> adModels = null;
        try {
            adModels = new ArrayList<>();
            NativeAdModel nativeAdModel = null;
            for (NativeADEntity nativeADEntity : nativeADEntities) {
                nativeAdModel = new NativeAdModel();
                nativeAdModel.setAdModel(adModel);
                nativeAdModel.setOrigin(nativeADEntity);
                nativeAdModel.setTitle(nativeADEntity.getTitle());
                nativeAdModel.setIconUrl(nativeADEntity.getIconUrl());
                nativeAdModel.setImageUrl(nativeADEntity.getImages().get(0));
                nativeAdModel.setMultiPicUrls(nativeADEntity.getImages());
                nativeAdModel.setAdLogoUrl(nativeADEntity.getAdLogoUrl());
                nativeAdModel.setLogoUrl(nativeADEntity.getAdIcon());
                nativeAdModel.setDescription(nativeADEntity.getDesc());
                nativeAdModel.setApp(nativeADEntity.isDownloadApp());
                adModels.add(nativeAdModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return adModels;
    }

}
