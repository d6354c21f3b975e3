/*
 * Loads a full-screen video ad from the bytedance open ad SDK and reports its lifecycle to the
 * base adapter. The static load registers the class under "snssdk_fullscreenvideo". The manager
 * must call initAdapter before handle, because handle needs the activity that initAdapter stores.
 * handle requests an ad and keeps it in mTTFullScreenVideoAd once it loads. showAdFullScreenVideo
 * plays that stored ad once and then clears it. Inside the anonymous listeners, the
 * AdTodayFullScreenVideoAdapter.super.x form calls AdViewAdapter's version of each report method.
 */
package com.tortelix.jhsdk.fullscreenvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

public class AdTodayFullScreenVideoAdapter extends AdViewAdapter {
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative mTTAdNative;
    private String key;
    private Activity activity;

    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws rather than returning null, so registration happens only when
            // the SDK class can be loaded; the catch then leaves the registry unchanged.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTFullScreenVideoAd") != null) {
                registry.registerClass(AdType() + "_fullscreenvideo", AdTodayFullScreenVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        // The context registered for this key must be an Activity, or this cast throws.
        activity = (Activity) adViewManager.getAdRationContext(key);
    }

    @Override
    public void handle() {
        // Created once per adapter instance and reused by later handle calls.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, adModel.getUnion_app_id(), adModel.getUnion_app_name()).createAdNative(activity);
        }

        // The code id comes from the model's current key and the express size from its width and
        // height; the 1080x1920 image size is portrait, matching the VERTICAL orientation.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(adModel.getW(), adModel.getH())
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.i(AdTodayFullScreenVideoAdapter.class.getName(), "==============error==i==" + i + "=====s===" + s);
                // A load error is logged and then reported as a failure for this key.
                AdTodayFullScreenVideoAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAd = ad;
                // The interaction listener is attached before onAdRecieved is reported, so a show
                // triggered by that report already has its events forwarded.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdTodayFullScreenVideoAdapter.super.onAdDisplyed(key, adModel);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdTodayFullScreenVideoAdapter.super.onAdClick(key, adModel);
                    }

                    @Override
                    public void onAdClose() {
                        AdTodayFullScreenVideoAdapter.super.onAdClosed(key, adModel);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdTodayFullScreenVideoAdapter.super.onAdRewardVideoComplete(key, adModel);
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdTodayFullScreenVideoAdapter.super.onSkippedVideo(key, adModel);
                    }
                });
                // Receipt is reported as soon as the ad object loads, not when its video is
                // cached.
                AdTodayFullScreenVideoAdapter.super.onAdRecieved(key, adModel);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void showAdFullScreenVideo(final Activity activity) {
        // The base class is notified before any attempt to play.
        super.showAdFullScreenVideo(activity);
        try {
            if (mTTFullScreenVideoAd != null) {
                mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
                // Clearing the field lets each loaded ad play at most once; a second call without
                // a new handle reports a show failure.
                mTTFullScreenVideoAd = null;
                super.onAdRewardVideoStart(key, adModel);
            } else {
                super.onAdShowFailed(key, adModel);
            }
        } catch (Exception e) {
            // Any exception thrown while showing is reported the same way as having no ad.
            super.onAdShowFailed(key, adModel);
        }
    }

    private static String AdType() {
        return "snssdk";
    }
}
