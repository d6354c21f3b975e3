/*
 * Shows a splash ad inside the layout's container and finishes itself when the ad fails, is
 * clicked or is closed; the receive, display and notify callbacks do nothing, so the screen stays
 * until one of those three events.
 */
package com.game.m;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.m.util.LogUtil;
import com.tortelix.jhsdk.interfaces.AdViewSplashListener;
import com.tortelix.jhsdk.manager.AdViewSplashManager;

public class SplashActivity extends Activity {

    FrameLayout splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        splashContainer = findViewById(R.id.splash_container);

        AdViewSplashListener listener = new AdViewSplashListener() {
            @Override
            public void onAdRecieved(String s) {

            }

            @Override
            public void onAdFailed(String adInfo) {
                LogUtil.i("TAG", "onAdFailed(String " + adInfo + ")");
                finish();
            }

            @Override
            public void onAdDisplay(String adInfo) {

            }

            @Override
            public void onAdClick(String adInfo) {
                // A click is recorded as a GameAction event and then also closes the splash.
                GameAction.onEvent("kpdtggclick");
                finish();
            }

            @Override
            public void onAdSplashNotifyCallback(String s, ViewGroup viewGroup, int i, int i1) {

            }

            @Override
            public void onAdClose(String adInfo) {
                finish();
            }
        };
        // The ad key comes from GameAction.getSplashKey(); the container is looked up above
        // because the ad is rendered into it.
        AdViewSplashManager.getInstance(this).requestAd(this, GameAction.getSplashKey(), null, splashContainer, listener);
    }
}
