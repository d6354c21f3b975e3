package com.tortelix.ad.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.YGAdManager;

/**
 * 横幅广告：本身就是广告视图，图片加载完成即展示
 */
public class BannerAD extends FrameLayout implements AdInnerListener {
    private TortelixAdListener listener;

    public BannerAD(Context context) {
        super(context);
    }

    public void requestBanner(String appId, String slotId, TortelixAdListener listener) {
        this.listener = listener;
        new YGAdManager(getContext(), this, this, YGAdManager.AD_TYPE.BANNER).requestAd(appId, slotId);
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
        AdViewHelper.bindClick(getContext(), this, ad, listener);
        AdViewHelper.show(ad, listener);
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

    /**
     * 横幅不轮播，暂停时无事可做
     */
    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
        removeAllViews();
    }
}
