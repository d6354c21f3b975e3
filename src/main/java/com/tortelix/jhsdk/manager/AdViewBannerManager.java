/*
 * Manages banner ad slots keyed by the slot name plus "_banner". requestAd registers the listener,
 * resets the slot's model and queues a LoadAdRunnable on the scheduler. handle then turns the
 * active AdModel into an adapter that is bound to the slot's AdViewLayout. When there is no model,
 * no network or no visible view, handle schedules a RotatePriAd retry instead of loading. Delayed
 * retries are tracked per key, so a later handle call can cancel a pending retry before it starts
 * a load.
 */
package com.tortelix.jhsdk.manager;

import android.content.Context;

import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewBannerListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;
import com.game.m.util.NetworkUtils;
import com.tortelix.jhsdk.view.AdViewLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Banner广告管理类
 *
 */
public class AdViewBannerManager extends AdViewManager {

    /**
     * Lazily created shared instance; once it exists, getInstance ignores its Context argument.
     */
    private static AdViewBannerManager mAdViewBannerManager;

    /**
     * Holds the latest future from rotateThreadedDelayed for each suffixed key; a newer one
     * overwrites the entry without cancelling the older one.
     */
    private Map<String, ScheduledFuture> scheduledFutureMap = new HashMap<>();

    public static AdViewBannerManager getInstance(Context context) {
        if (mAdViewBannerManager == null) {
            mAdViewBannerManager = new AdViewBannerManager(context);
        }
        return mAdViewBannerManager;
    }

    public AdViewBannerManager(Context context) {
        super(context);
    }

    public void init(SDKConfiguration configuration, String key) {
        super.init(configuration, key, "_banner");
    }

    /**
     * banner广告处理
     *
     * @param adKey
     */
    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            if (adModel == null) {
                LogUtils.i("adModel is null");
                // With no active model, picks one through getAdModel from the slot's ration and
                // retries after 5 seconds on the delayed path, whose future can be cancelled.
                getAdRation(adKey).setActiveAd(getAdModel(getAdRation(adKey)));
                rotateThreadedDelayed(adKey);
            } else {
                if (!NetworkUtils.isNetAvailable(getContext())) {
                    LogUtils.i("network is unavailable");
                    // Offline retries also come after 5 seconds, but this future is not stored, so
                    // the cancellation below cannot reach it.
                    rotateThreadedPri(adKey, 5);
                } else {
                    if (getAcitveAd(adKey) != null) {
                        LogUtils.i("ad name=" + adModel.getMark());
                    }
                    // Cancels a pending delayed retry for this key, interrupting it if it is
                    // running, so it does not fire on top of the load started here.
                    if (scheduledFutureMap.get(adKey) != null) {
                        if (!scheduledFutureMap.get(adKey).isDone()) {
                            scheduledFutureMap.get(adKey).cancel(true);
                        }
                    }
                    AdViewLayout adView = getView(AdViewBannerManager.this, adKey);
                    if (adView == null) {
                        AdViewBannerListener listener = (AdViewBannerListener) getAdInteface(adKey, "_banner");
                        if (listener != null) {
                            // The listener receives the slot without the suffix, e.g.
                            // "home_banner" becomes "home"; replace removes every occurrence, not
                            // only the trailing one.
                            listener.onAdFailed(adKey.replace("_banner", ""));
                        }
                    } else {
                        AdViewAdapter adViewAdapter = getAdViewAdapter(adKey);
                        // 已停止且视图不可见时不再请求
                        if (adViewAdapter == null || !adViewAdapter.isBannerStoped() || adView.isShown()) {
                            if (!adView.isShown()) {
                                // A hidden view is checked again after 5 seconds instead of being
                                // loaded.
                                rotateThreadedDelayed(adKey);
                            } else {
                                AdInnerCallBack adInnerCallBack = new AdInnerCallBack();
                                // The new adapter is wired to the view and the callback and stored
                                // under the key before handle() is called on it.
                                AdViewAdapter adapter = AdViewAdapter.handleAd(AdViewBannerManager.this, adModel);
                                if (adapter != null) {
                                    adView.updateInterface(adapter, adInnerCallBack);
                                    adapter.setAdapterCallback(adInnerCallBack);
                                    storeAdapter(adKey, adapter);
                                    adapter.handle();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception falls back to rotatePriAd, which picks another model and posts a fresh
            // request.
            rotatePriAd(adKey);
        }
    }

    /**
     * 请求banner广告
     *
     * @param context
     * @param adKey
     * @param adListener
     */
    public void requestAd(Context context, String adKey, AdViewBannerListener adListener) {
        // The listener is registered and the model reset before the load is queued, so the
        // runnable starts from the state set by this call.
        setAdListener(adKey, "_banner", adListener);
        resetAdModel(adKey, "_banner");
        getScheduler().execute(new LoadAdRunnable(context, this, adKey, "_banner"));
    }

    @Override
    protected void rotatePriAd(String adKey) {
        // Makes the model from getAdModel the active ad and posts a RequestPlatformAd through
        // handler; rotateAd repeats these steps.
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
        ScheduledFuture scheduledFuture = getScheduler().schedule(new RotatePriAd(this, adKey), 5L, TimeUnit.SECONDS);
        scheduledFutureMap.put(adKey, scheduledFuture);
    }

    /**
     * 获取Banner广告视图
     *
     * @param context
     * @param adSlot
     */
    public AdViewLayout getAdViewLayout(Context context, String adSlot) {
        // Accepts both forms of the slot, e.g. "home" becomes "home_banner" and "home_banner" is
        // left unchanged.
        if (!adSlot.endsWith("_banner")) {
            adSlot = adSlot + "_banner";
        }
        return super.getView(context, this, adSlot);
    }
}
