/*
 * Manages full-screen video slots keyed by the slot name plus "_fullscreenvideo". requestAd
 * registers the listener, resets the model and queues a LoadAdRunnable. handle builds an adapter
 * for the active AdModel, stores it under the key and starts it. showAdFullScreenVideo later looks
 * that stored adapter up to play the video. A missing model or missing network is reported to the
 * listener instead of retried.
 */
package com.tortelix.jhsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewFullScreenVideoListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;
import com.game.m.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 全屏视频广告管理类
 *
 */
public class AdViewFullScreenVideoManager extends AdViewManager {

    /**
     * Lazily created shared instance; once it exists, getInstance ignores its Context argument.
     */
    private static AdViewFullScreenVideoManager mAdViewFullScreenVideoManager;

    private Map<String, ScheduledFuture> scheduledFutureMap = new HashMap<>();

    public static AdViewFullScreenVideoManager getInstance(Context context) {
        if (mAdViewFullScreenVideoManager == null) {
            mAdViewFullScreenVideoManager = new AdViewFullScreenVideoManager(context);
        }
        return mAdViewFullScreenVideoManager;
    }

    public AdViewFullScreenVideoManager(Context context) {
        super(context);
    }

    public void init(SDKConfiguration configuration, String adKey) {
        super.init(configuration, adKey, "_fullscreenvideo");
    }

    /**
     * 全屏视频广告处理
     *
     * @param adKey
     */
    @Override
    protected void handle(final String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            // The listener is fetched before the checks so both failure branches can report to it;
            // with a null listener, failures pass silently.
            AdViewFullScreenVideoListener listener = (AdViewFullScreenVideoListener) getAdInteface(adKey, "_fullscreenvideo");
            if (adModel == null) {
                if (listener != null) {
                    listener.onAdFailed("ad model is null");
                }
            } else {
                if (!NetworkUtils.isNetAvailable(getContext())) {
                    if (listener != null) {
                        listener.onAdFailed("network not available");
                    }
                } else {
                    // The adapter gets its callback and is stored before handle() is called, so a
                    // later showAdFullScreenVideo call with the same key finds it.
                    AdViewAdapter adapter = AdViewAdapter.handleAd(AdViewFullScreenVideoManager.this, adModel);
                    if (adapter != null) {
                        adapter.setAdapterCallback(new AdInnerCallBack());
                        this.storeAdapter(adKey, adapter);
                        adapter.handle();
                    }
                }
            }
        } catch (Exception e) {
            // An exception neither logs nor notifies the listener; it only rotates to another
            // model through rotateAd.
            rotateAd(adKey);
        }
    }

    /**
     * 请求全屏视频广告
     *
     * @param context
     * @param adListener
     */
    public void requestAd(Context context, String adKey, AdViewFullScreenVideoListener adListener) {
        setAdListener(adKey, "_fullscreenvideo", adListener);
        resetAdModel(adKey, "_fullscreenvideo");
        // The listener and the reset model are in place before the load is queued on the
        // scheduler.
        getScheduler().execute(new LoadAdRunnable(context, this, adKey, "_fullscreenvideo"));
    }

    /**
     * 展示全屏视频广告
     */
    public void showAdFullScreenVideo(Activity context, String adKey) {
        // Accepts both forms of the slot, e.g. "reward" and "reward_fullscreenvideo" both resolve
        // to "reward_fullscreenvideo".
        if (!adKey.endsWith("_fullscreenvideo")) {
            adKey = adKey + "_fullscreenvideo";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adKey);
        if (adViewAdapter != null) {
            LogUtils.i("showAd");
            adViewAdapter.showAdFullScreenVideo(context);
        } else {
            // When no adapter has been stored for the key, nothing is shown and no listener is
            // notified.
            LogUtils.i("fullscreen video adapter is null");
        }
    }

    @Override
    protected void rotatePriAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(this, adKey));
    }

    @Override
    protected void rotateAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(this, adKey));
    }

    @Override
    protected void rotateThreadedPri(String adKey, int seconds) {
        getScheduler().schedule(new RotatePriAd(this, adKey), seconds, TimeUnit.SECONDS);
    }

    @Override
    protected void rotateThreadedDelayed(String adKey) {
        // Runs RotatePriAd after 5 seconds and records the future for this key in
        // scheduledFutureMap.
        ScheduledFuture scheduledFuture = getScheduler().schedule(new RotatePriAd(this, adKey), 5L, TimeUnit.SECONDS);
        scheduledFutureMap.put(adKey, scheduledFuture);
    }
}
