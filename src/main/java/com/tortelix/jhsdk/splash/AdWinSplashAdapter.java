/*
 * Shows a sigmob Wind splash ad in the splash manager's container and acts as its own
 * WindSplashADListener. initAdapter starts the shared WindAds instance with the model's app id and
 * other key. handle builds the request and constructs WindSplashAD. The listener callbacks forward
 * presentation, failure, click and close to the base class inside try/catch blocks.
 */
package com.tortelix.jhsdk.splash;

import android.app.Activity;
import android.util.Log;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.manager.AdViewSplashManager;
import com.tortelix.jhsdk.model.AdModel;

public class AdWinSplashAdapter extends AdViewAdapter implements WindSplashADListener {

    /**
     * 静态方法
     *
     * @param registry
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.sigmob.windad.Splash.WindSplashAD") != null) {
                registry.registerClass(AdType() + "_spread", AdWinSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Activity activity;
    private String key;
    private WindSplashAD mWindSplashAD;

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
        // The SDK is started during initAdapter, before handle checks the activity for null.
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(adModel.getUnion_app_id(), adModel.getOther_key()));

    }

    /**
     * 请求广告
     */
    @Override
    public void handle() {
        if (activity == null) {
            super.onAdFailed(key, adModel);
            return;
        }
        // The model's current key is the first request argument, followed by an empty string and
        // null.
        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(adModel.getCurrentKey(), "", null);
        windSplashAdRequest.setDisableAutoHideAd(true);
        windSplashAdRequest.setFetchDelay(5);
        // handle makes no further call on mWindSplashAD, so results arrive only through this
        // adapter's listener callbacks.
        mWindSplashAD = new WindSplashAD(activity, ((AdViewSplashManager) adViewManagerReference.get()).viewGroup, windSplashAdRequest, this);
    }


    @Override
    public void onSplashAdSuccessPresentScreen() {
        // No separate load event is handled, so a successful presentation reports received and
        // then displayed together.
        try {
            super.onAdRecieved(key, adModel);
            super.onAdDisplyed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
        Log.i(AdWinSplashAdapter.class.getName(), "===============error===" + windAdError.getErrorCode() + "===========s====" + s);
        try {
            super.onAdFailed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashAdClicked() {
        try {
            super.onAdClick(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashClosed() {
        try {
            super.onAdClosed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String AdType() {
        return "sigmob";
    }
}
