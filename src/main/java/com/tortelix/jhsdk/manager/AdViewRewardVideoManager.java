package com.tortelix.jhsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.game.m.util.NetworkUtils;
import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

import java.util.concurrent.TimeUnit;

/**
 * 激励视频广告管理类
 */
public class AdViewRewardVideoManager extends AdViewManager {

    private static AdViewRewardVideoManager mAdViewRewardVideoManager;

    public static AdViewRewardVideoManager getInstance(Context context) {
        if (mAdViewRewardVideoManager == null) {
            mAdViewRewardVideoManager = new AdViewRewardVideoManager(context);
        }
        return mAdViewRewardVideoManager;
    }

    public AdViewRewardVideoManager(Context context) {
        super(context);
    }

    public void init(SDKConfiguration configuration, String adKey) {
        super.init(configuration, adKey, "_rewardvideo");
    }

    /**
     * 请求激励视频广告
     */
    public void requestAd(Context context, String adKey, AdViewRewardVideoListener adListener) {
        setAdListener(adKey, "_rewardvideo", adListener);
        resetAdModel(adKey, "_rewardvideo");
        getScheduler().execute(new LoadAdRunnable(context, this, adKey, "_rewardvideo"));
    }

    /**
     * 展示激励视频广告; the slot may be given with or without its suffix.
     */
    public void showRewardVideo(Activity activity, String adKey) {
        if (!adKey.endsWith("_rewardvideo")) {
            adKey = adKey + "_rewardvideo";
        }
        AdViewAdapter adViewAdapter = getAdViewAdapter(adKey);
        if (adViewAdapter != null) {
            LogUtils.i("showAd");
            adViewAdapter.showAdRewardVideo(activity);
        } else {
            LogUtils.i("reward video adapter is null");
        }
    }

    @Override
    protected void handle(String adKey) {
        try {
            AdModel adModel = getAcitveAd(adKey);
            AdViewRewardVideoListener listener = (AdViewRewardVideoListener) getAdInteface(adKey, "_rewardvideo");
            if (adModel == null) {
                if (listener != null) {
                    listener.onAdFailed(adKey.replace("_rewardvideo", ""));
                }
            } else if (!NetworkUtils.isNetAvailable(getContext())) {
                if (listener != null) {
                    listener.onAdFailed(adKey.replace("_rewardvideo", ""));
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
     * A reward video is not retried later.
     */
    @Override
    protected void rotateThreadedDelayed(String adKey) {
    }
}
