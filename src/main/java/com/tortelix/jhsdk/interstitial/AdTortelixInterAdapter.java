/*
 * Loads an interstitial from the Tortelix SDK and registers the class under "tortelix_instl".
 * handle builds a new InterstitialAD on the stored context and requests an ad with the model's app
 * id and current key. The shared onAdListener turns SDK events into base-adapter reports. onReady
 * sets isReady, and showInstl uses that flag so each loaded ad is shown at most once.
 */
package com.tortelix.jhsdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tortelix.ad.ads.InterstitialAD;
import com.tortelix.ad.ads.TortelixAdListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

public class AdTortelixInterAdapter extends AdViewAdapter {

    /**
     * This is the context registered for this key; show only acts on it when it is an Activity.
     */
    private Context mContext;
    private InterstitialAD interstitialAD;
    private String key;
    /**
     * isReady is true from onReady until the next show, so showInstl never shows before an ad has
     * loaded.
     */
    private boolean isReady;
    private int count;

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.tortelix.ad.ads.InterstitialAD") != null) {
                registry.registerClass(AdType() + "_instl", AdTortelixInterAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        mContext = adViewManager.getAdRationContext(key);
        count = adModel.getCount();
    }

    @Override
    public void handle() {
        // Each call replaces the previous instance, and clean destroys whichever one is current.
        interstitialAD = new InterstitialAD(mContext);
        interstitialAD.requestInterstitial(adModel.getUnion_app_id(), adModel.getCurrentKey(), onAdListener);
    }

    private void show() {
        try {
            // With a context that is not an Activity, nothing is shown and nothing is reported.
            if (mContext instanceof Activity) {
                interstitialAD.show(((Activity) mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInstl(Context context) {
        try {
            if(isReady){
                // The flag is cleared before showing, so a repeated showInstl cannot show the same
                // ad twice even if show throws.
                isReady = false;
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.showInstl(context);
    }

    private final TortelixAdListener onAdListener = new TortelixAdListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String s) {
            // Each failure adds one to the model's cnt before reporting; for example, 2 becomes 3.
            adModel.setCnt(adModel.getCnt() + 1);
            onAdFailed(key, adModel);
        }

        @Override
        public void downloadSuccess() {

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
        public void onReady() {
            try {
                isReady = true;
                onAdRecieved(key, adModel);
                // When the inherited isShow flag is already set at readiness, both flags are
                // cleared and the ad is shown at once, so showInstl will not show it again.
                if (isShow) {
                    isShow = false;
                    isReady = false;
                    show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            onAdDisplyed(key, adModel);
        }

        @Override
        public void onClick() {
            try {
                onAdClick(key, adModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            try {
                onAdClosed(key, adModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequest() {

        }
    };

    @Override
    public void clean() {
        super.clean();
        try {
            // If handle never ran, interstitialAD is still null; the resulting exception is caught
            // and printed.
            interstitialAD.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String AdType(){
        return "tortelix";
    }
}
