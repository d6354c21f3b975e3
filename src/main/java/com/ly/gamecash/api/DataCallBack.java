/*
 * Callback pair: success receives the OkHttp Response; failure carries no details.
 */
package com.ly.gamecash.api;

import okhttp3.Response;

/**
 *  @描述   http 请求成功，请求错误处理
 *
 */
public interface DataCallBack {
    void onSuccess(Response response);

    void onFailure();
}
