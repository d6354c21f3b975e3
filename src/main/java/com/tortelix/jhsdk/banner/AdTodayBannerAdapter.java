/*
 * Loads a banner express ad through the openadsdk TTAdNative loader, renders it, and on render
 * success pushes the rendered view into the manager's container for this adapter's key.
 * initAdapter must run before handle, because it sets key, activity and mTTAdNative; the base
 * class getTypeAdapter calls it right after construction. Load, render, click, show and dislike
 * events all go back to the manager through the base class notifiers. Each loaded ad is kept in
 * mTTAdList so that clean can destroy it.
 */
package com.tortelix.jhsdk.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AdTodayBannerAdapter extends AdViewAdapter {

    private Activity activity;
    private TTAdNative mTTAdNative;
    private List<TTNativeExpressAd> mTTAdList;
    private String key;

    /**
     * Registers under AdType() + "_banner" when the express-ad class loads; otherwise the
     * ClassNotFoundException is printed, the adapter stays unregistered, and getAdapter falls back
     * to unknownAdType for that suffix.
     */
    public static void load(AdViewAdRegistry adRegistry) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTNativeExpressAd") != null) {
                adRegistry.registerClass(AdType() + "_banner", AdTodayBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        // The context stored for this key must be an Activity, since the cast, createAdNative and
        // the dislike callback all take one.
        activity = (Activity) adViewManager.getAdRationContext(key);
        // The loader is built once per adapter instance and reused by every later handle call on
        // it.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, adModel.getUnion_app_id(), adModel.getUnion_app_name()).createAdNative(activity);
        }
    }

    @Override
    public void handle() {
        // The list is kept across handle calls, so clean destroys the ads of every request.
        if (mTTAdList == null) {
            mTTAdList = new ArrayList<>();
        }
        // Requests up to 3 ads, with the express view sized to the full screen width by 50 and the
        // image size taken from the model's W and H.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity), 50)
                .setImageAcceptedSize(adModel.getW(), adModel.getH())
                .setAdCount(3)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(AdTodayBannerAdapter.class.getName(), "-===============code===" + i + "=======msg===" + s);
                // The error code and message are only logged; the manager just receives
                // onAdFailed.
                AdTodayBannerAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is reported as a failure, so the manager moves on.
                if (ads == null || ads.size() == 0) {
                    AdTodayBannerAdapter.super.onAdFailed(key, adModel);
                    return;
                }
                // Only the first returned ad is kept and shown, even though the slot asks for 3.
                TTNativeExpressAd ad = ads.get(0);
                mTTAdList.add(ad);
                // 30 * 1000 gives a 30000 ms slide interval for the banner.
                ad.setSlideIntervalTime(30 * 1000);
                bindAdListener(ad);
                // Rendering reports back asynchronously through onRenderSuccess or onRenderFail,
                // so ready and received are not reported from here.
                ad.render();
                Log.i(AdTodayBannerAdapter.class.getName(), "-===============onNativeExpressAdLoad===");
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                AdTodayBannerAdapter.super.onAdClick(key, adModel);
            }

            @Override
            public void onAdShow(View view, int i) {
                AdTodayBannerAdapter.super.onAdDisplyed(key, adModel);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                AdTodayBannerAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Ready is reported before received, and the view is pushed only after both; if
                // the soft-referenced manager is gone, the notifiers do nothing and no view is
                // pushed.
                AdTodayBannerAdapter.super.onAdReady(key, adModel);
                AdTodayBannerAdapter.super.onAdRecieved(key, adModel);
                AdViewManager adViewManager = (AdViewManager) adViewManagerReference.get();
                if (adViewManager != null) {
                    adViewManager.pushSubView(adViewManager.getView(adViewManager, key), view, adModel);
                }
            }
        });

        bindDislike(ad);
    }

    /**
     * Binds the dislike dialog to the adapter's activity, so initAdapter must have set it first.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            // removes the banner once the user dismisses it
            @Override
            public void onSelected(int i, String s) {
                AdViewManager adViewManager = (AdViewManager) adViewManagerReference.get();
                if (adViewManager != null) {
                    adViewManager.removeSubView(adViewManager.getView(adViewManager, key));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Destroys the ads from all requests; an exception is printed instead of thrown, which ends
     * the loop at that ad.
     */
    @Override
    public void clean() {
        try {
            if (mTTAdList != null) {
                for (TTNativeExpressAd ad : mTTAdList) {
                    ad.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the registry key "snssdk_banner", which must match the model's naSuffix for this
     * adapter to be picked.
     */
    private static String AdType() {
        return "snssdk";
    }
}
