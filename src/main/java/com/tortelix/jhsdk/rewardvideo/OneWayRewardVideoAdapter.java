/*
 * Bridges the OneWay rewarded-ad SDK, which is driven through static calls, to the AdViewAdapter
 * lifecycle. handle configures the SDK once and registers this adapter as the listener through
 * OWRewardedAd.init. The SDK's ready, show, click, close, finish and error callbacks are
 * translated into base-class reports, and showAdRewardVideo plays the ad only when the SDK says it
 * is ready. The isClose flag links onAdClose to the next onAdReady.
 */
package com.tortelix.jhsdk.rewardvideo;

import android.app.Activity;
import android.util.Log;

import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OneWayRewardVideoAdapter extends AdViewAdapter implements OWRewardedAdListener {

    private Activity mContext;
    private String key;
    /**
     * Set by onAdClose and consumed by the next onAdReady, so the ready event that follows a close
     * is not reported as a fresh load.
     */
    private boolean isClose = false;

    private static final String TAG = "TAG";


    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            if (Class.forName("mobi.oneway.export.Ad.OWRewardedAd") != null) {
                adViewAdRegistry.registerClass(AdType() + "_rewardvideo",
                        OneWayRewardVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();

        // The cast requires the manager to supply an Activity for this key, because this context
        // is what configure and init receive.
        mContext = (Activity) adViewManager.getAdRationContext(key);
    }

    @Override
    public void handle() {
        // Configuration happens only while the SDK is not yet configured, and debug mode is
        // switched on together with it.
        if (!OnewaySdk.isConfigured()) {
            OnewaySdk.configure(mContext, adModel.getUnion_app_id());
            OnewaySdk.setDebugMode(true);
        }
        OWRewardedAd.init(mContext, this);

    }

    @Override
    public void onAdReady() {
        if (isClose) {
            isClose = false;
            return;
        }

        super.onAdRecieved(key,adModel);
        super.onAdRewardVideoCached(key, adModel);

    }

    @Override
    public void onAdShow(String s) {
        super.onAdDisplyed(key, adModel);
    }

    @Override
    public void onAdClick(String s) {
        super.onAdClick(key, adModel);
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        super.onAdClosed(key, adModel);
        isClose = true;
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
        // A finished ad reports cached again before complete; no reward report is made here.
        super.onAdRewardVideoCached(key, adModel);
        super.onAdRewardVideoComplete(key, adModel);
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        Log.i("TAG", "================errorcode==" + onewaySdkError + "=======sss===" + s);
        super.onAdFailed(key, adModel);
    }

    /**
     * 显示广告
     */
    @SuppressWarnings("deprecation")
    public void showAdRewardVideo(Activity context) {
        super.showAdRewardVideo(context);
        if (OWRewardedAd.isReady()) {
            OWRewardedAd.show(context, key);
            super.onAdRewardVideoStart(key, adModel);
        } else
            super.onAdShowFailed(key, adModel);
    }

    private static String AdType() {
        return "oneway";
    }

}
