package com.tortelix.ad.interf;

import android.widget.FrameLayout;

import com.tortelix.ad.model.ADEntity;

/**
 * YGAdManager 通知广告类的内部回调
 */
public interface AdInnerListener {
    /**
     * 请求成功，广告已进入 YGAdManager 的队列
     */
    void onRequestSuccess();

    /**
     * 图片广告的图片已加载到容器中；well、failure 为加载成功、失败的图片数
     */
    void onAdReady(FrameLayout frameLayout, ADEntity ad, int well, int failure);

    void onAdFailure(String failReason);

    void onAdClick();
}
