/*
 * Loads a splash ad through the bytedance open ad SDK and shows it inside the splash manager's
 * container. handle builds a TTAdNative from the shared TTAdManagerHolder using the model's app id
 * and name, describes the slot with the model's current key and size, and starts the load. The
 * anonymous SplashAdListener reports failure on an error or a timeout. On success it places the
 * splash view in the container and attaches an interaction listener that forwards click, show,
 * skip and time-over events to the base class. The manager behind adViewManagerReference must be
 * an AdViewSplashManager.
 */
package com.tortelix.jhsdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.manager.AdViewSplashManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

public class AdTodaySplashAdapter extends AdViewAdapter {

    private Activity activity;
    private String key;
    private TTAdNative mTTAdNative;

    /**
     * 静态方法
     *
     * @param registry
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTSplashAd") != null) {
                registry.registerClass(AdType() + "_spread", AdTodaySplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告属性
     *
     * @param adViewManager
     * @param adModel
     */
    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        activity = (Activity) adViewManager.getAdRationContext(key);
    }

    /**
     * 请求广告
     */
    @Override
    public void handle() {
        // Without an Activity the SDK object cannot be created, so the request fails at once
        // instead of loading.
        if (activity == null) {
            super.onAdFailed(key, adModel);
            return;
        }
        mTTAdNative = TTAdManagerHolder.getInstance(activity, adModel.getUnion_app_id(),
                adModel.getUnion_app_name()).createAdNative(activity);
        // The slot's code id is the model's current key, and the accepted image size is the
        // model's width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adModel.getW(), adModel.getH())
                .build();
        // The trailing 2000 is the load timeout handed to the SDK; when it elapses, onTimeout
        // reports a failure.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.i(AdTodaySplashAdapter.class.getName(), "=====onError=i==" + i + "====s==" + s);
                onAdFailed(key, adModel);
            }

            @Override
            public void onTimeout() {
                LogUtils.i(AdTodaySplashAdapter.class.getName(), "=====onTimeout");
                onAdFailed(key, adModel);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    onAdFailed(key, adModel);
                } else {
                    // Received is reported before the container is checked, so with a null
                    // container the ad counts as received but is never attached and no interaction
                    // events follow.
                    onAdRecieved(key, adModel);
                    //获取TTSplashAd的开屏视图
                    ViewGroup splashContainer = ((AdViewSplashManager) adViewManagerReference.get()).viewGroup;
                    View splashView = ttSplashAd.getSplashView();
                    if (splashContainer != null) {
                        // Clearing the container first leaves the splash view as its only child.
                        splashContainer.removeAllViews();
                        splashContainer.addView(splashView);
                        //注册开屏广告交互回调
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            /**
                             * 广告点击回调
                             */
                            @Override
                            public void onAdClicked(View view, int i) {
                                onAdClick(key, adModel);
                            }

                            /**
                             * 广告展示回调
                             */
                            @Override
                            public void onAdShow(View view, int i) {
                                onAdDisplyed(key, adModel);
                            }

                            /**
                             * 点击跳过广告回调
                             */
                            @Override
                            public void onAdSkip() {
                                // Skipping and letting the countdown run out both end the splash,
                                // so both report closed.
                                onAdClosed(key, adModel);
                            }

                            /**
                             * 开屏广告结束倒计时的回调
                             */
                            @Override
                            public void onAdTimeOver() {
                                onAdClosed(key, adModel);
                            }
                        });
                    }
                }
            }
        }, 2000);
    }


    private static String AdType() {
        return "snssdk";
    }
}
