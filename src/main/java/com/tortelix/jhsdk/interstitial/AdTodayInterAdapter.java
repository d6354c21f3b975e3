/*
 * Loads an interactive express interstitial from the bytedance open ad SDK and registers the class
 * under "snssdk_instl". initAdapter stores the activity and creates the SDK's native interface, so
 * it must run before handle, which uses that interface directly. handle builds a slot, loads ads,
 * keeps the first one and renders it. Receipt is reported to the base adapter only after rendering
 * succeeds. showInstl then displays the stored ad on the activity kept from initialization.
 */
package com.tortelix.jhsdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

import java.util.List;

/**
 * 互动广告
 */

public class AdTodayInterAdapter extends AdViewAdapter {

    private TTAdNative mTTAdNative;//穿山甲接口
    private Activity mActivity;
    private TTNativeExpressAd mTtInteractionAd; //互动广告
    private String key;

    public static void load(AdViewAdRegistry registry) {
        try {
            // Registration depends only on whether this SDK class loads; a missing class throws,
            // and the stack trace is printed.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTInteractionAd") != null) {
                registry.registerClass(AdType() + "_instl", AdTodayInterAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        // The context for this key must be an Activity, or this cast throws.
        mActivity = ((Activity) adViewManager.getAdRationContext(key));
        // The native interface is created only once per adapter instance; a later initAdapter call
        // keeps the existing one.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(mActivity, adModel.getUnion_app_id(), adModel.getUnion_app_name())
                    .createAdNative(mActivity);
        }
    }

    @Override
    public void handle() {
        // Without a model, handle returns without sending any callback to the manager.
        if (adModel == null) {
            return;
        }
        //-- 穿山甲互动广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(adModel.getW(), adModel.getH())
                .build();

        // The express size comes from the model, while the accepted image size is fixed at
        // 640x320.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                AdTodayInterAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported as a failure, so the manager moves on.
                if (ads == null || ads.size() == 0) {
                    AdTodayInterAdapter.super.onAdFailed(key, adModel);
                    return;
                }
                // Only the first ad in the list is used, and any others are ignored.
                mTtInteractionAd = ads.get(0);
                mTtInteractionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        AdTodayInterAdapter.super.onAdClosed(key, adModel);
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        AdTodayInterAdapter.super.onAdClick(key, adModel);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        AdTodayInterAdapter.super.onAdDisplyed(key, adModel);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure counts as a load failure, so the manager sees the same
                        // outcome as an error.
                        AdTodayInterAdapter.super.onAdFailed(key, adModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Readiness is reported only here, once a rendered view exists, rather
                        // than when the ad list arrives.
                        AdTodayInterAdapter.super.onAdRecieved(key, adModel);
                    }
                });
                // render leads to either onRenderSuccess or onRenderFail, and that result decides
                // what the manager hears.
                mTtInteractionAd.render();
            }
        });
    }

    @Override
    public void showInstl(Context context) {
        try {
            // If nothing has rendered yet, no ad is shown, but super.showInstl still runs. The ad
            // is shown on mActivity, not on the context passed in.
            if (mTtInteractionAd != null) {
                mTtInteractionAd.showInteractionExpressAd(mActivity);
                AdTodayInterAdapter.super.onAdDisplyed(key, adModel);
            }
            super.showInstl(context);
        } catch (Exception e) {
            // If showing throws, super.showInstl is skipped and the exception is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void clean() {
        super.clean();
    }

    private static String AdType() {
        return "snssdk";
    }
}
