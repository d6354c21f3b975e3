package com.tortelix.ad.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.YGAdManager;
import com.tortelix.jhsdk.utils.ScreenUtils;

/**
 * 开屏广告：图片铺满容器，右上角“跳过”，SHOW_TIME 毫秒后自动关闭
 */
public class SplashAD implements AdInnerListener {
    private static final long SHOW_TIME = 5000;
    private final Context mContext;
    private TortelixAdListener listener;
    private FrameLayout container;
    private boolean closed;

    public SplashAD(Context context) {
        mContext = context;
    }

    public void requestSplash(String appId, String slotId, FrameLayout container, TortelixAdListener listener) {
        this.container = container;
        this.listener = listener;
        new YGAdManager(mContext, this, container, YGAdManager.AD_TYPE.SPLASH).requestAd(appId, slotId);
        if (listener != null) {
            listener.onRequest();
        }
    }

    @Override
    public void onRequestSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onAdReady(FrameLayout frameLayout, ADEntity ad, int well, int failure) {
        if (well == 0) {
            onAdFailure("image load fail");
            return;
        }
        if (listener != null) {
            listener.onReady();
        }
        AdViewHelper.bindClick(mContext, frameLayout, ad, listener);
        TextView skip = AdViewHelper.cornerButton(mContext, "跳过");
        int padding = ScreenUtils.dip2px(mContext, 8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        frameLayout.addView(skip, params);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, SHOW_TIME);
        AdViewHelper.show(ad, listener);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onAdFailure(String failReason) {
        if (listener != null) {
            listener.onFailure(failReason);
        }
    }

    @Override
    public void onAdClick() {
    }

    public void onDestroy() {
        closed = true;
        listener = null;
        if (container != null) {
            container.removeAllViews();
        }
    }
}
