/*
 * Manages interstitial slots keyed by the slot name plus "_instl". requestAd registers an optional
 * listener and queues a LoadAdRunnable. handle builds an adapter for the active AdModel, stores it
 * and starts it. The other public methods look that stored adapter up by the suffixed slot, to
 * show it, return its view, report an impression or a click, or clean it. Failures before loading
 * go to the listener, exceptions rotate to another model, and delayed rotation does nothing here.
 */
package com.tortelix.jhsdk.manager;

import android.content.Context;
import android.view.View;

import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewInterListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;
import com.game.m.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * 插屏广告管理类
 *
 */
public class AdViewInterManager extends AdViewManager {

    /**
     * Lazily created shared instance; once it exists, getInstance ignores its Context argument.
     */
    private static AdViewInterManager adViewInterManager;

    public AdViewInterManager(Context context) {
        super(context);
    }

    public static AdViewInterManager getInstance(Context context) {
        if (adViewInterManager == null) {
            adViewInterManager = new AdViewInterManager(context);
        }
        return adViewInterManager;
    }

    public void init(SDKConfiguration configuration, String key) {
        super.init(configuration, key, "_instl");
    }

    /**
     * 请求插屏广告，可以指定回调
     *
     * @param context
     * @param adSlot
     * @param adListener
     */
    public void requestAd(Context context, String adSlot, AdViewInterListener adListener) {
        // No resetAdModel call comes before the load here, unlike the banner manager, so the
        // slot's current active model is left in place.
        setAdListener(adSlot, "_instl", adListener);
        getScheduler().execute(new LoadAdRunnable(context, AdViewInterManager.this, adSlot, "_instl"));
    }

    /**
     * 请求插屏广告，不指定回调
     *
     * @param context
     * @param adSlot
     */
    public void requestAd(Context context, String adSlot) {
        // With a null listener, the failure branches in handle report nothing, because each
        // listener call is null-checked.
        requestAd(context, adSlot, null);
    }

    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            AdViewInterListener listener = (AdViewInterListener) getAdInteface(adKey, "_instl");
            if (adModel == null) {
                if (listener != null) {
                    listener.onAdFailed("admoel is null");
                }
            } else {
                if (!NetworkUtils.isNetAvailable(getContext())) {
                    if (listener != null) {
                        listener.onAdFailed("network is unavailable");
                    }
                } else {
                    // adModel is already known to be non-null at this point, so the model name is
                    // always logged.
                    if (getAcitveAd(adKey) != null) {
                        LogUtils.i("ad name=" + adModel.getMark());
                    }
                    // The adapter is stored before handle() is called, so showAd, getInstlView and
                    // the report methods can find it by slot.
                    AdViewAdapter adapter = AdViewAdapter.handleAd(AdViewInterManager.this, adModel);
                    if (adapter != null) {
                        adapter.setAdapterCallback(new AdInnerCallBack());
                        this.storeAdapter(adKey, adapter);
                        adapter.handle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception falls back to rotatePriAd, which picks another model through
            // getAdModel and posts a new RequestPlatformAd.
            rotatePriAd(adKey);
        }
    }

    @Override
    protected void rotatePriAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewInterManager.this, adKey));
    }

    @Override
    protected void rotateAd(String adKey) {
        AdModel adModel = getAdModel(getAdRation(adKey));
        getAdRation(adKey).setActiveAd(adModel);
        handler.post(new RequestPlatformAd(AdViewInterManager.this, adKey));
    }

    @Override
    protected void rotateThreadedPri(String adKey, int seconds) {
        // Schedules RotatePriAd after the given number of seconds; the future is not kept.
        getScheduler().schedule(new RotatePriAd(this, adKey), seconds, TimeUnit.SECONDS);
    }

    @Override
    protected void rotateThreadedDelayed(String adKey) {
        // do nothing
    }

    public void showAd(Context context, String adSlot) {
        // Normalises the slot, e.g. "pause" becomes "pause_instl"; the same step opens each lookup
        // method below.
        if (!adSlot.endsWith("_instl")) {
            adSlot = adSlot + "_instl";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adSlot);
        if (adViewAdapter != null) {
            LogUtils.i("showAd");
            adViewAdapter.showInstl(context);
        } else {
            LogUtils.i("Inter adapter is null");
        }
    }

    public View getInstlView(String adSlot) {
        if (!adSlot.endsWith("_instl")) {
            adSlot = adSlot + "_instl";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adSlot);
        if (adViewAdapter != null) {
            // Returns null when no adapter has been stored for the slot.
            return adViewAdapter.getContentView();
        } else {
            return null;
        }
    }

    public void reportImpression(String adSlot) {
        if (!adSlot.endsWith("_instl")) {
            adSlot = adSlot + "_instl";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adSlot);
        if (adViewAdapter != null) {
            // The adapter is given the suffixed slot, not the name the caller passed in.
            adViewAdapter.reportImpression(adSlot);
        } else {
            LogUtils.e("instl adapter is null report impression failed");
        }
    }

    public void reportClick(String adSlot) {
        if (!adSlot.endsWith("_instl")) {
            adSlot = adSlot + "_instl";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adSlot);
        if (adViewAdapter != null) {
            adViewAdapter.reportClick(adSlot);
        } else {
            LogUtils.e("instl adapter is null report click failed");
        }
    }

    public void destoryInstlView(String adSlot) {
        if (!adSlot.endsWith("_instl")) {
            adSlot = adSlot + "_instl";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adSlot);
        if (adViewAdapter != null) {
            // Cleans the stored adapter; an unknown slot is ignored without logging.
            adViewAdapter.clean();
        }
    }
}
