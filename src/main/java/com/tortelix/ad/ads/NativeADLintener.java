package com.tortelix.ad.ads;

import com.tortelix.ad.model.NativeADEntity;

import java.util.List;

/**
 * 原生广告回调
 */
public interface NativeADLintener {
    void onSuccess(List<NativeADEntity> list);

    void onAdFailure(String msg);
}
