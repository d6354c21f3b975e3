package com.tortelix.jhsdk.interfaces;

import java.util.List;

/**
 * Native ad events; onNativeAdReturned hands over the loaded NativeAdModel list.
 */
public interface AdViewNativeListener {
    void onAdFailed(String adSource);

    void onNativeAdReturned(String adSource, List list);

    void onAdDisplay(String adSource);

    void onAdClick(String adSource);
}
