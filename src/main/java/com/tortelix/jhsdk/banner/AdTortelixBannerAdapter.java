/*
 * Shows the platform's own BannerAD. handle builds a banner on the key's Activity, requests it
 * with the model's app id and current key, and pushes the banner view into the manager's container
 * at once, without waiting for it to load. One listener forwards show, click and failure to the
 * base notifiers. Each failure raises the model's count, and handle reports failure straight away
 * once that count reaches 10.
 */
package com.tortelix.jhsdk.banner;

import android.app.Activity;

import com.tortelix.ad.ads.BannerAD;
import com.tortelix.ad.ads.TortelixAdListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

public class AdTortelixBannerAdapter extends AdViewAdapter {
    private String key;
    private BannerAD bannerAD;

    /**
     * One listener serves every request of this instance; only onShow, onClick and onFailure
     * forward anything.
     */
    private final TortelixAdListener onAdListener = new TortelixAdListener() {
        @Override
        public void downloadSuccess() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onShow() {
            try {

                AdTortelixBannerAdapter.super.onAdDisplyed(key, adModel);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick() {
            try {

                AdTortelixBannerAdapter.super.onAdClick(key, adModel);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onFailure(String message) {
            try {

                // The count is raised before reporting, so the manager's retry sees the new value;
                // for example, after 10 failures the count is 10 and the next handle stops at the
                // cap.
                adModel.setCnt(adModel.getCnt() + 1);
                AdTortelixBannerAdapter.super.onAdFailed(key, adModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPlayComplate() {
        }

        @Override
        public void onPlayFail(String s) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onRequest() {
        }
    };


    public static void load(AdViewAdRegistry adRegistry) {
        try {
            if (Class.forName("com.tortelix.ad.ads.BannerAD") != null) {
                adRegistry.registerClass(AdType() + "_banner", AdTortelixBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
    }

    @Override
    public void handle() {
        LogUtils.i("Into tortelix");
        AdViewManager adViewManager = (AdViewManager) adViewManagerReference.get();
        if (adViewManager != null) {
            LogUtils.i("cnt===" + adModel.getCnt());

            // The cap counts failures stored on the shared model, not failures of this adapter
            // instance.
            if (adModel.getCnt() >= 10) {

                super.onAdFailed(key, adModel);
                return;
            }

            Activity context = (Activity) adViewManager.getAdRationContext(key);


            // With no context, nothing is requested and no callback fires for this round.
            if (context != null) {
                bannerAD = new BannerAD(context);
                bannerAD.requestBanner(adModel.getUnion_app_id(), adModel.getCurrentKey(), onAdListener);
                // The banner view is added before the request finishes, so it sits in the
                // container even if onFailure follows.
                adViewManager.pushSubView(adViewManager.getView(adViewManager, key), bannerAD, adModel);
            }
        }
    }

    /**
     * Only the most recent banner is paused, because each handle call replaces bannerAD.
     */
    @Override
    public void setBannerStop(boolean isStop) {
        super.setBannerStop(isStop);
        // Only a stop pauses the banner; false just clears the stop flag the manager reads.
        if (bannerAD != null && isStop) {
            bannerAD.onPause();
        }
    }

    @Override
    public void clean() {
        super.clean();
        try{
            // Destroys only the most recent banner; earlier ones replaced by handle are not held
            // here, and exceptions are dropped without logging.
            if (bannerAD != null) {
                bannerAD.onDestroy();
            }
        }catch (Exception e){

        }
    }


    /**
     * Gives the registry key "tortelix_banner" used by load.
     */
    private static String AdType() {
        return "tortelix";
    }
}
