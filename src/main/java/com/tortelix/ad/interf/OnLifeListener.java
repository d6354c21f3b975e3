package com.tortelix.ad.interf;

/**
 * 宿主 Activity 的生命周期回调（由 LifeFragment 转发）
 */
public interface OnLifeListener {
    void onPause();

    void onResume();

    void onDestroy();
}
