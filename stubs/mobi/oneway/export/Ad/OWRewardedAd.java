package mobi.oneway.export.Ad;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.SdkAdClient;

/**
 * Stand-in for the oneway reward video: init loads an ad of the configured publish id from the ad
 * network stand-in (onAdReady); show plays nothing and answers onAdShow, then after the ad's
 * duration onAdFinish and onAdClose, and loads the next ad, as the SDK keeps one ready.
 */
public class OWRewardedAd {
    private static OWRewardedAdListener listener;
    private static JSONObject ad;

    public static void init(Activity activity, OWRewardedAdListener adListener) {
        listener = adListener;
        load();
    }

    private static void load() {
        if (!OnewaySdk.isConfigured()) {
            listener.onSdkError(OnewaySdkError.NOT_CONFIGURED, "configure first");
            return;
        }
        SdkAdClient.load("oneway", OnewaySdk.publishId, 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                ad = ads.get(0);
                listener.onAdReady();
            }

            @Override
            public void onError(int code, String message) {
                listener.onSdkError(OnewaySdkError.LOAD_ERROR, message);
            }
        });
    }

    public static boolean isReady() {
        return ad != null;
    }

    public static void show(Activity activity, final String tag) {
        if (ad == null) {
            listener.onSdkError(OnewaySdkError.SHOW_ERROR, "not ready");
            return;
        }
        final String sessionId = ad.optString("id");
        long duration = ad.optLong("duration_ms", 3000);
        ad = null;
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(tag);
            }
        }, 0);
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED, sessionId);
                listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
                load();
            }
        }, duration);
    }
}
