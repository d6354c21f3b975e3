package com.tortelix.jhsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.m.util.NetworkUtils;
import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewSplashListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

import java.util.concurrent.TimeUnit;

/**
 * 开屏广告管理类
 */
public class AdViewSplashManager extends AdViewManager {

    private static AdViewSplashManager mAdViewSplashManager;

    /**
     * The container of the splash being requested; the splash adapters put their ad view in it.
     */
    public ViewGroup viewGroup;

    public static AdViewSplashManager getInstance(Context context) {
        if (mAdViewSplashManager == null) {
            mAdViewSplashManager = new AdViewSplashManager(context);
        }
        return mAdViewSplashManager;
    }

    public AdViewSplashManager(Context context) {
        super(context);
    }

    public void init(SDKConfiguration configuration, String key) {
        super.init(configuration, key, "_spread");
    }

    /**
     * 请求开屏广告
     *
     * @param skipView not used: the networks here draw their own skip control
     */
    public void requestAd(Activity activity, String adKey, View skipView, ViewGroup container, AdViewSplashListener adListener) {
        this.viewGroup = container;
        setAdListener(adKey, "_spread", adListener);
        resetAdModel(adKey, "_spread");
        getScheduler().execute(new LoadAdRunnable(activity, this, adKey, "_spread"));
    }

    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            AdViewSplashListener listener = (AdViewSplashListener) getAdInteface(adKey, "_spread");
            if (adModel == null) {
                if (listener != null) {
                    listener.onAdFailed(adKey.replace("_spread", ""));
                }
            } else if (!NetworkUtils.isNetAvailable(getContext())) {
                if (listener != null) {
                    listener.onAdFailed(adKey.replace("_spread", ""));
                }
            } else {
                LogUtils.i("ad name=" + adModel.getMark());
                AdViewAdapter adapter = AdViewAdapter.handleAd(this, adModel);
                if (adapter != null) {
                    adapter.setAdapterCallback(new AdInnerCallBack());
                    storeAdapter(adKey, adapter);
                    adapter.handle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rotatePriAd(adKey);
        }
    }

    @Override
    protected void rotatePriAd(String adKey) {
        getAdRation(adKey).setActiveAd(getAdModel(getAdRation(adKey)));
        handler.post(new RequestPlatformAd(this, adKey));
    }

    @Override
    protected void rotateAd(String adKey) {
        rotatePriAd(adKey);
    }

    @Override
    protected void rotateThreadedPri(String adKey, int seconds) {
        getScheduler().schedule(new RotatePriAd(this, adKey), seconds, TimeUnit.SECONDS);
    }

    /**
     * A splash is not retried later.
     */
    @Override
    protected void rotateThreadedDelayed(String adKey) {
    }
}
