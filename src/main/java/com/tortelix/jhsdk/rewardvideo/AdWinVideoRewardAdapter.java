/*
 * Drives a WindRewardedVideoAd through AdViewAdapter. initAdapter starts WindAds with the model's
 * union app id and other key. handle() fetches the shared reward-video object, attaches a listener
 * and loads an ad for the current key. showAdRewardVideo shows that ad only if it is ready. The
 * listener maps SDK events to base callbacks: load success is receipt, preload success is cached,
 * play start is both displayed and start, play end is the reward, and any load, preload or play
 * error is failure. The ad and request fields are set only in handle().
 */
package com.tortelix.jhsdk.rewardvideo;

import android.app.Activity;
import android.util.Log;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

public class AdWinVideoRewardAdapter extends AdViewAdapter {

    private Activity mContext;
    /**
     * Set in handle() and read again by showAdRewardVideo.
     */
    WindRewardedVideoAd windRewardedVideoAd;
    /**
     * Kept so showAdRewardVideo can check readiness and show for the same placement that was
     * loaded.
     */
    WindVideoAdRequest rewardAdRequest;

    private String key;

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd") != null) {
                registry.registerClass(AdType() + "_rewardvideo", AdWinVideoRewardAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);

        this.key = adModel.getKeySuffix();
        // The cast requires an Activity, because the next step needs its Application to start the
        // SDK.
        this.mContext = (Activity) adViewManager.getAdRationContext(key);


        // The SDK is started on every initAdapter, with the application context rather than the
        // activity.
        WindAds.sharedAds().startWithOptions(mContext.getApplication(),
                new WindAdOptions(adModel.getUnion_app_id(), adModel.getOther_key()));
    }


    @Override
    public void handle() {
        // The shared instance is fetched again on each handle() instead of being cached across
        // calls.
        windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

        // The listener is attached before loadAd, so load callbacks from this request reach it.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String s) {

                AdWinVideoRewardAdapter.super.onAdRecieved(key, adModel);

                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdLoadSuccess=");
            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {

                AdWinVideoRewardAdapter.super.onAdRewardVideoCached(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdPreLoadSuccess=");
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                AdWinVideoRewardAdapter.super.onAdFailed(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdPreLoadFail=");
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                // Play start sends two callbacks in this order: displayed first, then reward-video
                // start.
                AdWinVideoRewardAdapter.super.onAdDisplyed(key, adModel);

                AdWinVideoRewardAdapter.super.onAdRewardVideoStart(key, adModel);

                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdPlayStart=");
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                // The reward is reported as soon as playback ends. The WindRewardInfo that arrives
                // later on close is never examined.
                AdWinVideoRewardAdapter.super.onAdRewardVideoReward(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdPlayEnd=");
            }

            @Override
            public void onVideoAdClicked(String s) {
                AdWinVideoRewardAdapter.super.onAdClick(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdClicked=");
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                AdWinVideoRewardAdapter.super.onAdClosed(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdClosed=");
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                AdWinVideoRewardAdapter.super.onAdFailed(key, adModel);
                Log.i(AdWinVideoRewardAdapter.class.getName(), "==============================onVideoAdLoadError=");
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                // A play error goes to the same onAdFailed as load errors, but without a log line.
                AdWinVideoRewardAdapter.super.onAdFailed(key, adModel);
            }
        });

        // The placement id comes from the model's current key; the other two arguments are an
        // empty string and null.
        rewardAdRequest = new WindVideoAdRequest(adModel.getCurrentKey(), "", null);
        windRewardedVideoAd.loadAd(rewardAdRequest);
    }


    @Override
    public void showAdRewardVideo(Activity activity) {
        // The base show hook runs first, before the readiness check.
        super.showAdRewardVideo(activity);

        try {
            // When the ad is not ready a show failure is reported. A call before handle() throws
            // on the null fields and ends up in the catch, with the same report.
            if (windRewardedVideoAd.isReady(rewardAdRequest.getPlacementId())) {
                // Nothing is cleared after showing. Start and display are reported later by the
                // listener's play-start callback, not here.
                windRewardedVideoAd.show(activity, rewardAdRequest);
            } else {
                super.onAdShowFailed(key, adModel);
            }
        } catch (Exception ex) {
            super.onAdShowFailed(key, adModel);
        }
    }

    private static String AdType() {
        return "sigmob";
    }


}
