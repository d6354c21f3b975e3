package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.SdkAdClient;

/**
 * Stand-in for the bytedance ad loader: loads the ads of a code id from the ad network stand-in
 * (SdkAdClient) and answers through the listeners on the main thread; an empty or unknown code id
 * answers onError.
 */
public class TTAdNative {
    private static final String NETWORK = "snssdk";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        SdkAdClient.load(NETWORK, slot.getCodeId(), slot.getAdCount(), new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                List<TTNativeExpressAd> list = new ArrayList<>();
                for (JSONObject ad : ads) {
                    list.add(new TTNativeExpressAd(context, ad, slot));
                }
                listener.onNativeExpressAdLoad(list);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        SdkAdClient.load(NETWORK, slot.getCodeId(), slot.getAdCount(), new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                List<TTFeedAd> list = new ArrayList<>();
                for (JSONObject ad : ads) {
                    list.add(new TTFeedAd(context, ad));
                }
                listener.onFeedAdLoad(list);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** timeout in ms: a load that takes longer answers onTimeout instead. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean[] done = new boolean[1];
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    listener.onTimeout();
                }
            }
        }, timeout);
        SdkAdClient.load(NETWORK, slot.getCodeId(), 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onSplashAdLoad(new TTSplashAd(context, ads.get(0)));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onError(code, message);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        SdkAdClient.load(NETWORK, slot.getCodeId(), 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(ads.get(0), slot));
                listener.onRewardVideoCached();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        SdkAdClient.load(NETWORK, slot.getCodeId(), 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(ads.get(0)));
                listener.onFullScreenVideoCached();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** The plain view a stand-in ad shows: its title on a solid colour. */
    static TextView adView(Context context, JSONObject ad) {
        TextView view = new TextView(context);
        view.setText(ad.optString("title"));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
