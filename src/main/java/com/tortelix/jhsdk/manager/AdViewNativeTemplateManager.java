/*
 * Manages native template slots keyed by the slot name plus "_tempnative". requestAd registers the
 * listener and queues a LoadAdRunnable with the requested count. handle starts and then stores an
 * adapter for the active AdModel, or reports failure to the listener. Exceptions rotate to another
 * model through rotatePriAd, and delayed rotation does nothing.
 */
package com.tortelix.jhsdk.manager;

import android.content.Context;

import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewNativeTempListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;
import com.game.m.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * 原生模板广告管理类
 *
 */
public class AdViewNativeTemplateManager extends AdViewManager {

    /**
     * Lazily created shared instance; once it exists, getInstance ignores its Context argument.
     */
    private static AdViewNativeTemplateManager nativeManager;

    public AdViewNativeTemplateManager(Context context) {
        super(context);
    }

    public static AdViewNativeTemplateManager getInstance(Context context) {
        if (nativeManager == null) {
            nativeManager = new AdViewNativeTemplateManager(context);
        }
        return nativeManager;
    }

    public void init(SDKConfiguration configuration, String key) {
        super.init(configuration, key, "_tempnative");
    }

    /**
     * 请求原生模板广告，可以指定回调
     *
     * @param context
     * @param adSlot
     * @param num
     * @param adListener
     */
    public void requestAd(Context context, String adSlot, int num, AdViewNativeTempListener adListener) {
        // No resetAdModel call comes before the load, so whatever model is already active for the
        // slot stays active.
        setAdListener(adSlot, "_tempnative", adListener);
        getScheduler().execute(new LoadAdRunnable(context, AdViewNativeTemplateManager.this, adSlot, "_tempnative", num));
    }

    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            AdViewNativeTempListener listener = (AdViewNativeTempListener) getAdInteface(adKey, "_tempnative");
            if (adModel == null) {
                LogUtils.i("admodel is null");
                if (listener != null) {
                    // Reports the slot without the suffix, e.g. "feed_tempnative" becomes "feed";
                    // the offline branch passes the same value, so the listener cannot tell the
                    // two failures apart.
                    listener.onAdFailed(adKey.replace("_tempnative", ""));
                }
            } else {
                if (!NetworkUtils.isNetAvailable(mContext)) {
                    LogUtils.i("network is unavailable");
                    if (listener != null) {
                        listener.onAdFailed(adKey.replace("_tempnative", ""));
                    }
                } else {
                    AdViewAdapter nativeAdapter = AdViewAdapter.handleAd(AdViewNativeTemplateManager.this, adModel);
                    if (nativeAdapter != null) {
                        nativeAdapter.setAdapterCallback(new AdInnerCallBack());
                        // handle() runs before storeAdapter, so the adapter is stored under the
                        // key only after handle() returns.
                        nativeAdapter.handle();
                        storeAdapter(adKey, nativeAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are printed and then rotate to another model through rotatePriAd.
            rotatePriAd(adKey);
        }
    }

    @Override
    protected void rotatePriAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewNativeTemplateManager.this, adKey));
    }

    @Override
    protected void rotateAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewNativeTemplateManager.this, adKey));
    }

    @Override
    protected void rotateThreadedPri(String adKey, int seconds) {
        // Schedules RotatePriAd after the given number of seconds; the future is not kept.
        getScheduler().schedule(new RotatePriAd(this, adKey), seconds, TimeUnit.SECONDS);
    }

    /**
     * Left empty, so a delayed rotation request for this slot schedules nothing.
     */
    @Override
    protected void rotateThreadedDelayed(String adKey) {
        //do nothing
    }

}
