/*
 * Callback that hands a single native ad model to its caller.
 */
package com.game.m.callback;

import com.tortelix.jhsdk.model.natives.NativeAdModel;

public interface AdCallBack {
    void callBack(NativeAdModel adModel);
}
