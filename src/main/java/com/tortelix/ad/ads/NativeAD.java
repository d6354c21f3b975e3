package com.tortelix.ad.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.model.NativeADEntity;
import com.tortelix.ad.util.AdClickUtil;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.ad.util.YGAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告：返回的每条广告包装为 NativeADEntity，由接入方自行展示
 */
public class NativeAD implements AdInnerListener {
    private final Context mContext;
    private YGAdManager manager;
    private NativeADLintener listener;

    public NativeAD(Context context) {
        mContext = context;
    }

    public void requestNative(String appId, String slotId, NativeADLintener listener) {
        this.listener = listener;
        manager = new YGAdManager(mContext, this, null, YGAdManager.AD_TYPE.NATIVE);
        manager.requestAd(appId, slotId);
    }

    @Override
    public void onRequestSuccess() {
        List<NativeADEntity> list = new ArrayList<>();
        ADEntity ad;
        while ((ad = manager.getAdEntityes().poll()) != null) {
            list.add(new NativeADEntity(ad, this));
        }
        if (listener != null) {
            listener.onSuccess(list);
        }
    }

    @Override
    public void onAdReady(FrameLayout frameLayout, ADEntity ad, int well, int failure) {
    }

    @Override
    public void onAdFailure(String failReason) {
        if (listener != null) {
            listener.onAdFailure(failReason);
        }
    }

    @Override
    public void onAdClick() {
    }

    public void handleClick(ADEntity ad, Location location) {
        AdClickUtil.onAdClick(mContext, ad, location.down_x, location.down_y, location.up_x, location.up_y);
    }

    /**
     * 展示上报，每条广告一次
     */
    public void recordImpression(ADEntity ad) {
        if (!ad.isAdIsShow()) {
            ad.setAdIsShow(true);
            ReportUtil.reprot(ad.report_impress);
        }
    }
}
