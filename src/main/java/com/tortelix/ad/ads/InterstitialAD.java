package com.tortelix.ad.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.YGAdManager;
import com.tortelix.jhsdk.utils.ScreenUtils;

/**
 * 插屏广告：图片加载完成后 onReady，show 时在对话框中展示，右上角关闭
 */
public class InterstitialAD implements AdInnerListener {
    private final Context mContext;
    private final FrameLayout container;
    private TortelixAdListener listener;
    private ADEntity adEntity;
    private Dialog dialog;

    public InterstitialAD(Context context) {
        mContext = context;
        container = new FrameLayout(context);
    }

    public void requestInterstitial(String appId, String slotId, TortelixAdListener listener) {
        this.listener = listener;
        new YGAdManager(mContext, this, container, YGAdManager.AD_TYPE.INTERSTITIAL).requestAd(appId, slotId);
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
        adEntity = ad;
        if (listener != null) {
            listener.onReady();
        }
    }

    public void show(Activity activity) {
        if (adEntity == null || activity == null || activity.isFinishing()) {
            return;
        }
        AdViewHelper.bindClick(activity, container, adEntity, listener);
        TextView close = AdViewHelper.cornerButton(activity, "关闭");
        container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = ScreenUtils.getScreenWidth(activity) * 4 / 5;
        dialog.setContentView(container, new ViewGroup.LayoutParams(width, width));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        AdViewHelper.show(adEntity, listener);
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
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
