/*
 * Adapts a TTAdNative feed-ad request to the AdViewAdapter flow. initAdapter caches the key
 * suffix, the Activity and the requested ad count from the AdModel, and handle() builds an AdSlot
 * from them and starts the load. The listener reports failure for an SDK error or an empty result.
 * Otherwise it reports receipt and then returns a NativeAdModel list built by toNativeInfoList.
 * initAdapter must run before handle(), because handle() reads the cached activity and count.
 */
package com.tortelix.jhsdk.natives;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;

public class AdTodayNativeAdapter extends AdViewAdapter {

    private Activity activity;
    private String key;
    /**
     * Created on the first handle() and reused by later requests from the same adapter.
     */
    private TTAdNative mTTAdNative;

    /**
     * Number of ads one request asks for, copied from the AdModel during initAdapter.
     */
    private int count;

    /**
     * Registers under "snssdk_native" only when TTFeedAd can be loaded. Class.forName throws
     * instead of returning null for a missing class, so the empty catch is what skips
     * registration.
     */
    public static void load(AdViewAdRegistry registry) {

        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTFeedAd") != null) {
                registry.registerClass(AdType() + "_native", AdTodayNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        this.key = adModel.getKeySuffix();
        // The cast requires the manager to return an Activity for this key; any other Context type
        // throws ClassCastException here.
        this.activity = (Activity) adViewManager.getAdRationContext(this.key);
        count = this.adModel.getCount();
    }


    @Override
    public void handle() {

        if (this.mTTAdNative == null) {
            // The holder gets the model's union app id and name, and the loader is bound to the
            // cached activity.
            this.mTTAdNative = TTAdManagerHolder.getInstance(activity, this.adModel.getUnion_app_id(), adModel.getUnion_app_name()).createAdNative(activity);
        }

        // Image size comes from the model's w and h, and count caps how many feed ads one response
        // may carry.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adModel.getCurrentKey())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(this.adModel.getW(), this.adModel.getH())
                .setAdCount(count)
                .build();

        //请求广告
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                Log.i(AdTodayNativeAdapter.class.getName(), "===========i------" + i + "=======s====" + s);

                // Inside the anonymous listener, plain super would mean the listener's own
                // supertype, so the qualified form is needed to reach the adapter's base
                // callbacks.
                AdTodayNativeAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {

                // A null or empty result is reported like an SDK error, so the manager gets a
                // failure callback in both cases.
                if (ads == null || ads.isEmpty()) {
                    AdTodayNativeAdapter.super.onAdFailed(key, adModel);
                    return;
                }

                //拉取成功后
                AdTodayNativeAdapter.super.onAdRecieved(key, adModel);

                //把广告返回
                AdTodayNativeAdapter.super.onAdReturned(key, adModel, toNativeInfoList(ads));
            }
        });
    }

    private static String AdType() {
        return "snssdk";
    }

    /**
     * Builds one NativeAdModel per feed ad and keeps the raw TTFeedAd as its origin. Any exception
     * inside the loop drops the partial list and returns null, and onFeedAdLoad passes that null
     * to onAdReturned unchanged.
     */
    private List toNativeInfoList(List<TTFeedAd> ads) {
        List<NativeAdModel> adModels = null;
        try {
            adModels = new ArrayList<>();
            NativeAdModel nativeAdModel = null;
            for (TTFeedAd feedAd : ads) {
                nativeAdModel = new NativeAdModel();
                nativeAdModel.setAdModel(adModel);
                nativeAdModel.setOrigin(feedAd);
                nativeAdModel.setTitle(feedAd.getTitle());

                // The icon URL is set only for a non-null, valid icon; otherwise the field is left
                // as the model's default.
                if (feedAd.getIcon() != null && feedAd.getIcon().isValid()) {
                    nativeAdModel.setIconUrl(feedAd.getIcon().getImageUrl());
                }

                // The image mode picks the layout. Group mode collects every valid image URL,
                // video mode hands over the SDK view, and any other mode falls through to the
                // single-image branch.
                if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {

                    List<String> urls = new ArrayList<>();

                    for (TTImage ttImage : feedAd.getImageList()) {
                        if (ttImage.isValid()) {
                            urls.add(ttImage.getImageUrl());
                        }
                    }

                    nativeAdModel.setMultiPicUrls(urls);
                    // multi picture
                    nativeAdModel.setAdType(3);
                } else if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                    nativeAdModel.setVideoView(feedAd.getAdView());
                    // video
                    nativeAdModel.setAdType(5);
                } else {
                    // With an empty image list, get(0) throws, and the catch then makes the whole
                    // batch null.
                    TTImage ttImage = feedAd.getImageList().get(0);
                    if (ttImage.isValid()) {
                        nativeAdModel.setImageUrl(ttImage.getImageUrl());
                    }
                    // single picture
                    nativeAdModel.setAdType(4);
                }
                nativeAdModel.setDescription(feedAd.getDescription());
                // An ad counts as an app only for the download interaction type; every other type
                // sets false.
                nativeAdModel.setApp(feedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
                adModels.add(nativeAdModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return adModels;
    }

}
