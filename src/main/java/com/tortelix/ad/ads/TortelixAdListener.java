package com.tortelix.ad.ads;

/**
 * 广告回调：请求、加载、展示、点击、关闭，视频广告另有播放相关回调
 */
public interface TortelixAdListener {
    void onSuccess();

    void onFailure(String msg);

    void onRequest();

    void onReady();

    void onShow();

    void onClick();

    void onClose();

    void onPlay();

    void onPlayComplate();

    void onPlayFail(String msg);

    void downloadSuccess();
}
