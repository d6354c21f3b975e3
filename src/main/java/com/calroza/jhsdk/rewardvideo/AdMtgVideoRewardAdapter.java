/*
 * Loads and shows rewarded videos through the Mintegral SDK and turns its events into base-adapter
 * callbacks. `load` registers the class under "rayjump_rewardvideo" when the SDK's reward handler
 * class exists. `initAdapter` must run first: it stores the key and an Activity context and starts
 * the SDK. `handle` creates or reuses a handler and starts a load. `showAdRewardVideo` shows the
 * video only if that handler reports ready, then drops it, so the next `handle` builds a new one.
 */
package com.calroza.jhsdk.rewardvideo;

import android.app.Activity;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

import java.util.Map;

public class AdMtgVideoRewardAdapter extends AdViewAdapter {

    private Activity mContext;
    MTGRewardVideoHandler mMTGRewardVideoHandler;
    private String key;

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            if (Class.forName("com.mintegral.msdk.out.MTGRewardVideoHandler") != null) {
                adViewAdRegistry.registerClass(AdType() + "_rewardvideo", AdMtgVideoRewardAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        // The ration context is cast to `Activity`, so any other context type fails with a
        // `ClassCastException`.
        mContext = (Activity) adViewManager.getAdRationContext(key);
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // This adapter sets up the SDK with `other_key` and loads with the current key, the
        // reverse of the native adapter.
        Map<String, String> configMap = sdk.getMTGConfigurationMap(adModel.getUnion_app_id(), adModel.getOther_key());
        sdk.init(configMap, mContext);
    }

    @Override
    public void handle() {
        // The handler is reused across `handle` calls until a show clears it. The listener is
        // replaced on every call.
        if (mMTGRewardVideoHandler == null) {
            mMTGRewardVideoHandler = new MTGRewardVideoHandler(mContext, adModel.getCurrentKey());
        }
        mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
            }

            // Only the video-loaded event counts as a fill: received, then cached. The earlier
            // `onLoadSuccess` is ignored.
            @Override
            public void onVideoLoadSuccess(String s) {
                AdMtgVideoRewardAdapter.super.onAdRecieved(key, adModel);
                AdMtgVideoRewardAdapter.super.onAdRewardVideoCached(key, adModel);
            }

            @Override
            public void onVideoLoadFail(String s) {
                AdMtgVideoRewardAdapter.super.onAdFailed(key, adModel);
            }

            @Override
            public void onAdShow() {
                AdMtgVideoRewardAdapter.super.onAdDisplyed(key, adModel);
            }

            @Override
            public void onAdClose(boolean b, String s, float v) {
                // Closed is reported whatever the SDK's reward flag and values are.
                AdMtgVideoRewardAdapter.super.onAdClosed(key, adModel);
            }

            @Override
            public void onShowFail(String s) {
                Log.i("AdMtgVideoRewardAdapter", "=======S===" + s);
                AdMtgVideoRewardAdapter.super.onAdShowFailed(key, adModel);
            }

            @Override
            public void onVideoAdClicked(String s) {
                AdMtgVideoRewardAdapter.super.onAdClick(key, adModel);
            }

            @Override
            public void onVideoComplete(String s) {
                // Completion always sends both complete and reward, in that order.
                AdMtgVideoRewardAdapter.super.onAdRewardVideoComplete(key, adModel);
                AdMtgVideoRewardAdapter.super.onAdRewardVideoReward(key, adModel);
            }

            @Override
            public void onEndcardShow(String s) {
            }
        });
        mMTGRewardVideoHandler.load();
    }

    @Override
    public void showAdRewardVideo(Activity activity) {
        // The base class runs first, then exactly one of start or show-failed is reported.
        super.showAdRewardVideo(activity);
        if (mMTGRewardVideoHandler != null) {
            if (mMTGRewardVideoHandler.isReady()) {
                mMTGRewardVideoHandler.show("1");
                // The handler is dropped right after show, so showing again without a new `handle`
                // reports a failure.
                mMTGRewardVideoHandler = null;
                super.onAdRewardVideoStart(key, adModel);
            } else {
                // not ready yet: reported as a show failure too
                super.onAdShowFailed(key, adModel);
            }
        } else {
            // Reached when no handler exists, either because `handle` never ran or the last one
            // was already shown.
            super.onAdShowFailed(key, adModel);
        }
    }

    private static String AdType() {
        return "rayjump";
    }
}
