package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import standin.SdkAdClient;

/**
 * Stand-in for a bytedance splash ad: a plain view that reports onAdShow when attached, then
 * onAdTimeOver after its countdown (3 s), and onAdClicked when clicked.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, JSONObject ad) {
        view = TTAdNative.adView(context, ad);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // on screen once the attach has been laid out
                SdkAdClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                        }
                    }
                }, 0);
                SdkAdClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && v.isAttachedToWindow()) {
                            listener.onAdTimeOver();
                        }
                    }
                }, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
