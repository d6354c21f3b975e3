/*
 * Manages native ad slots keyed by the slot name plus "_native". requestAd registers the listener,
 * resets the model and queues a LoadAdRunnable that carries the requested ad count. handle turns
 * the active AdModel into an adapter, starts it and stores it. A missing model or missing network
 * is reported to the listener, and an exception rotates to another model. The constructor also
 * asks one optional SDK for permissions when its classes are present.
 */
package com.tortelix.jhsdk.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewNativeListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;
import com.game.m.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * 原生广告管理类
 *
 */
public class AdViewNativeManager extends AdViewManager {

    /**
     * Lazily created shared instance; once it exists, getInstance ignores its Context argument.
     */
    private static AdViewNativeManager nativeManager;

    public AdViewNativeManager(Context context) {
        super(context);
        try {
            // Class.forName throws when the class is absent, so the permission request runs only
            // when that SDK is on the classpath; the catch swallows the exception.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdManagerFactory") != null) {
                TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
            }
        } catch (Exception e) {
            // 未集成该SDK时忽略
        }
    }

    public static AdViewNativeManager getInstance(Context context) {
        if (nativeManager == null) {
            nativeManager = new AdViewNativeManager(context);
        }
        return nativeManager;
    }

    public void init(SDKConfiguration configuration, String key) {
        super.init(configuration, key, "_native");
    }

    /**
     * 请求原生广告，可以指定回调
     *
     * @param context
     * @param adSlot
     * @param num
     * @param adListener
     */
    public void requestAd(Context context, String adSlot, int num, AdViewNativeListener adListener) {
        setAdListener(adSlot, "_native", adListener);
        resetAdModel(adSlot, "_native");
        // num is passed through to the LoadAdRunnable, after the listener and the reset model are
        // in place.
        getScheduler().execute(new LoadAdRunnable(context, AdViewNativeManager.this, adSlot, "_native", num));
    }

    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            LogUtils.i(adModel);
            // A null listener turns both failure branches below into no-ops.
            AdViewNativeListener listener = (AdViewNativeListener) getAdInteface(adKey, "_native");
            if (adModel == null) {
                if (listener != null) {
                    listener.onAdFailed("admodel is null");
                }
            } else {
                if (!NetworkUtils.isNetAvailable(mContext)) {
                    if (listener != null) {
                        listener.onAdFailed("network is unavailable");
                    }
                } else {
                    AdViewAdapter nativeAdapter = AdViewAdapter.handleAd(AdViewNativeManager.this, adModel);
                    if (nativeAdapter != null) {
                        nativeAdapter.setAdapterCallback(new AdInnerCallBack());
                        // Here handle() is called before storeAdapter, the reverse of the banner
                        // and interstitial order, so the adapter is stored only after handle()
                        // returns.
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
        // Makes the model from getAdModel the active ad and posts a RequestPlatformAd; rotateAd
        // repeats these steps.
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewNativeManager.this, adKey));
    }

    @Override
    protected void rotateAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewNativeManager.this, adKey));
    }

    @Override
    protected void rotateThreadedPri(String adKey, int seconds) {
        getScheduler().schedule(new RotatePriAd(this, adKey), seconds, TimeUnit.SECONDS);
    }

    @Override
    protected void rotateThreadedDelayed(String adKey) {
        //do nothing
    }

}
