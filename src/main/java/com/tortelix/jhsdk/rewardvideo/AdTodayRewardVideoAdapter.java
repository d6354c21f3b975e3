/*
 * Loads and shows a TTAdNative reward video through AdViewAdapter. handle() creates the loader if
 * needed and requests one vertical ad with fixed slot settings. On load it stores the
 * TTRewardVideoAd and attaches an interaction listener that forwards show, click, close,
 * completion, error and verified-reward events to the base callbacks, then reports receipt.
 * showAdRewardVideo plays the stored ad and clears it, so each loaded ad is shown at most once. A
 * fresh handle() and load must happen before the next show succeeds.
 */
package com.tortelix.jhsdk.rewardvideo;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

public class AdTodayRewardVideoAdapter extends AdViewAdapter {


    private Activity activity;
    private String key;
    /**
     * Created on the first handle() and reused by later loads.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded ad from onRewardVideoAdLoad until showAdRewardVideo uses it.
     * Null means there is nothing to show.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Registers under "snssdk_rewardvideo" only when TTAdNative loads. A missing class throws, and
     * the empty catch skips registration.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass(AdType() + "_rewardvideo", AdTodayRewardVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);

        this.key = adModel.getKeySuffix();
        // The cast requires an Activity for this key, because the loader is created from it in
        // handle().
        this.activity = (Activity) adViewManager.getAdRationContext(key);

    }


    @Override
    public void handle() {

        if (this.mTTAdNative == null) {
            this.mTTAdNative = TTAdManagerHolder.getInstance(activity, this.adModel.getUnion_app_id(), adModel.getUnion_app_name()).createAdNative(activity);
        }

        // Unlike the feed request, the image size here is the fixed 1080 by 1920 rather than the
        // model's w and h. The reward name, amount, user id and media extra are the same constants
        // on every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey()) //广告广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920) //图片的宽高
                .setRewardName("金币") // 获赠的奖励名称
                .setRewardAmount(3) //获赠的奖励数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //设置期望视频播放的方向
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                // Exceptions from the base callback are swallowed here, so none propagates out of
                // the SDK's error callback.
                try {
                    Log.i(AdTodayRewardVideoAdapter.class.getName(), "=========onError===i==" + i +"=======s====" + s);

                    AdTodayRewardVideoAdapter.super.onAdFailed(key, adModel);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // The ad is stored and wired before onAdRecieved runs, so any show started from
                // that receipt callback finds a ready ad.
                mTTRewardVideoAd = ad;

                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        try {
                            AdTodayRewardVideoAdapter.super.onAdDisplyed(key, adModel);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        try {
                            AdTodayRewardVideoAdapter.super.onAdClick(key, adModel);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onAdClose() {
                        try {
                            AdTodayRewardVideoAdapter.super.onAdClosed(key, adModel);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                        try {
                            AdTodayRewardVideoAdapter.super.onAdRewardVideoComplete(key, adModel);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onVideoError() {
                        try {
                            // A playback error is reported through the same onAdFailed path as a
                            // load error.
                            AdTodayRewardVideoAdapter.super.onAdFailed(key, adModel);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // Reward is reported only when the SDK verified it; amount and name are not
                        // checked.
                        if (verify) {
                            // Reaching this line needs the SDK's verify flag to be true;
                            // onVideoComplete has already reported completion separately.
                            AdTodayRewardVideoAdapter.super.onAdRewardVideoReward(key, adModel);
                        }
                    }

                    // A skip forwards no callback of its own.
                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // Receipt is reported only after the interaction listener is attached.
                AdTodayRewardVideoAdapter.super.onAdRecieved(key, adModel);
            }

            @Override
            public void onRewardVideoCached() {
                try {
                    // Caching is reported through its own callback, separate from the receipt
                    // reported in onRewardVideoAdLoad.
                    AdTodayRewardVideoAdapter.super.onAdRewardVideoCached(key, adModel);
                } catch (Exception ex) {
                }
            }
        });
    }


    @Override
    public void showAdRewardVideo(Activity activity) {
        // The base show hook runs first, whether or not an ad is stored.
        super.showAdRewardVideo(activity);

        try {
            if (this.mTTRewardVideoAd != null) {

                this.mTTRewardVideoAd.showRewardVideoAd(activity);
                // Clearing right after the show makes a second call report onAdShowFailed until
                // another ad loads.
                this.mTTRewardVideoAd = null;
                // Start is reported only when showRewardVideoAd returns normally; if it throws,
                // the catch reports a show failure instead.
                super.onAdRewardVideoStart(key, adModel);
            } else {
                super.onAdShowFailed(key, adModel);
            }
        } catch (Exception ex) {
            super.onAdShowFailed(key, adModel);
        }

    }


    private static String AdType() {
        return "snssdk";
    }
}
