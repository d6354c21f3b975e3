package com.game.m;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.m.pop.PopWindowUtil;
import com.game.m.pop.holder.ProgressWindowHolder;
import com.game.m.util.AdUtils;
import com.game.m.util.AdViewContainer;
import com.game.m.util.LogUtil;
import com.tortelix.jhsdk.interfaces.AdViewBannerListener;
import com.tortelix.jhsdk.manager.AdViewBannerManager;
import com.tortelix.jhsdk.model.natives.NativeAdModel;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏主界面：Cocos 宿主，供 GameAction 显示进度框、横幅和大图广告；回到前台时按需显示开屏
 */
public class MainActivity extends Cocos2dxActivity {

    private static final String TAG = "MainActivity";

    private PopWindowUtil.Builder builder;
    private View bannerView;
    private AdViewContainer bigImageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameAction.app = this;
        MyApp.getApp().init();
        UMGameAgent.init(this);
        GameAction.initygAD();
    }

    /**
     * 回到前台：不是本应用自己打开的界面（广告、网页、提现）返回时，才显示开屏
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (GameAction.isSelfActivity) {
            GameAction.isSelfActivity = false;
        } else if (GameAction.isShowSplash()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    public void showProgressDialog() {
        try {
            dimissProgressDialog();
            builder = new PopWindowUtil.Builder(this);
            Map<String, Object> param = new HashMap<>();
            param.put("hidecancel", true);
            ProgressWindowHolder holder = new ProgressWindowHolder(getApplicationContext(), param, null);
            PopWindowUtil.PopWindow window = builder
                    .setCancelable(false).setCover(true).setHasOpenAnim(false).create(holder);
            PopWindowUtil.getInstance().insertPop(window);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public void dimissProgressDialog() {
        if (builder != null) {
            builder.closeWindow();
            builder = null;
        }
    }

    public void showBanner() {
        if (bannerView == null) {
            String key = GameAction.getBannerKey();
            bannerView = AdViewBannerManager.getInstance(this).getAdViewLayout(this, key);
            mFrameLayout.addView(bannerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            AdViewBannerManager.getInstance(this).requestAd(this, key, bannerListener);
        }
        bannerView.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    private final AdViewBannerListener bannerListener = new AdViewBannerListener() {
        @Override
        public void onAdRecieved(String s) {
            LogUtil.i(TAG, "banner onAdRecieved(" + s + ")");
        }

        @Override
        public void onAdFailed(String s) {
            LogUtil.i(TAG, "banner onAdFailed(" + s + ")");
        }

        @Override
        public void onAdDisplay(String s) {
        }

        @Override
        public void onAdClick(String s) {
            GameAction.isSelfActivity = true;
        }

        @Override
        public void onAdClose(String s) {
            hideBanner();
        }
    };

    /**
     * 把 AdUtils 为该位置缓存的模板广告放进游戏给出的矩形里
     */
    public void showBigImage(int top, int left, int width, int height, String location) {
        hideBigImage();
        String key = GameAction.getBigImageKey(location);
        NativeAdModel ad = TextUtils.isEmpty(key) ? null : AdUtils.getBigImgTempAd(this, key);
        if (ad == null || !(ad.getOrigin() instanceof TTNativeExpressAd)) {
            LogUtil.i(TAG, "showBigImage(" + location + "): no ad");
            return;
        }
        bigImageContainer = new AdViewContainer(this);
        bigImageContainer.setAdClickListener(new AdViewContainer.AdClickListener() {
            @Override
            public void onAdClick() {
                GameAction.isSelfActivity = true;
            }
        });
        bigImageContainer.addView(((TTNativeExpressAd) ad.getOrigin()).getExpressAdView());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = top;
        params.leftMargin = left;
        mFrameLayout.addView(bigImageContainer, params);
    }

    public void hideBigImage() {
        if (bigImageContainer != null) {
            mFrameLayout.removeView(bigImageContainer);
            bigImageContainer.removeAllViews();
            bigImageContainer = null;
        }
    }
}
