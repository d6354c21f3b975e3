/*
 * Keeps one lazily created ApiService and sends click data by passing a parameter map to
 * HttpUrlConnectionUtil's get, aimed at Constant.BASE_URL. Results go to an optional
 * CallBackListener: on error it receives the message, and on success onResponse is called with
 * null while the server text is only logged.
 */
package com.ly.statistics.api;

import android.content.Context;

import com.ly.statistics.util.LogUtils;

import java.util.Map;

/**
 * API接口调用
 *
 */

public class ApiService {
    private static final String TAG = ApiService.class.getSimpleName();
    private static ApiService service;
    private static Context mContext;
    /**
     * Only the first call's context is kept; later calls ignore their argument.
     */
    public static ApiService getInstance(Context context) {
        if (service == null) {
            synchronized (ApiService.class) {
                if (service == null) {
                    mContext = context.getApplicationContext();
                    service = new ApiService();
                }
            }
        }
        return service;
    }


    public interface CallBackListener<T> {
        void onResponse(T t);

        void onError(String error);
    }

    /**
     * The listener may be null; both callbacks check it before use.
     */
    public void uploadClickList(Map<String, Object> params, final CallBackListener callBackListener) {
        HttpUrlConnectionUtil.getInstance().get(getBaseUrl(), params, new HttpUrlConnectionUtil.OnHttpUtilListener() {
            @Override
            public void onError(String message) {
                if (callBackListener != null)
                    callBackListener.onError(message);
            }

            @Override
            public void onSuccess(String message) {
                // The response body is not passed on, so callers get null and only the log sees
                // the text.
                if (callBackListener != null)
                    callBackListener.onResponse(null);

                LogUtils.i(ApiService.class.getSimpleName(), message);
            }
        });
    }

    private String getBaseUrl() {
        return Constant.BASE_URL;
    }
}
