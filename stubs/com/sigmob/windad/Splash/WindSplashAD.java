package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

import org.json.JSONObject;

import java.util.List;

import standin.SdkAdClient;

/**
 * Stand-in for the sigmob splash: loads an ad of the placement id from the ad network stand-in,
 * puts a plain view into the container (onSplashAdSuccessPresentScreen), reports clicks, and
 * closes after its countdown (3 s), removing the view unless auto-hide is disabled.
 */
public class WindSplashAD {
    public static final long COUNTDOWN_MS = 3000;

    public WindSplashAD(final Activity activity, final ViewGroup container, final WindSplashAdRequest request,
                        final WindSplashADListener listener) {
        SdkAdClient.load("sigmob", request.placementId, 1, new SdkAdClient.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                if (container == null) {
                    listener.onSplashAdFailToPresent(new WindAdError(-2, "no container"), request.placementId);
                    return;
                }
                final TextView view = new TextView(activity);
                view.setText(ads.get(0).optString("title"));
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0x99, 0x33, 0x33));
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashAdClicked();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSplashAdSuccessPresentScreen();
                SdkAdClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.disableAutoHideAd) {
                            container.removeView(view);
                        }
                        listener.onSplashClosed();
                    }
                }, COUNTDOWN_MS);
            }

            @Override
            public void onError(int code, String message) {
                listener.onSplashAdFailToPresent(new WindAdError(code, message), request.placementId);
            }
        });
    }
}
