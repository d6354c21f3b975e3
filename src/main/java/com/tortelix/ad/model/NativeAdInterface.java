package com.tortelix.ad.model;

import android.view.View;

import java.util.List;

/**
 * 原生广告对外提供的素材与展示、点击接口
 */
public interface NativeAdInterface {
    List<String> getImages();

    String getTitle();

    void onClick(View view);

    void onShow(View view);

    String getIconUrl();

    String getAdLogoUrl();

    String getAdIcon();

    String getDesc();

    boolean isDownloadApp();
}
