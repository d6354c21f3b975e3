/*
 * Sends asynchronous HTTP GET requests with OkHttp and passes the response body text to a CallBack
 * on the Android main thread. requestGet builds a new client with a 5-second read timeout for each
 * call and enqueues the request. The OkHttp callback then either invokes the CallBack directly or
 * posts it through a Handler on the main looper.
 */
package com.game.m.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {

    public static void requestGet(String url, final CallBack callback){
        OkHttpClient client = new OkHttpClient.Builder()

                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // On failure the caller's CallBack receives nothing.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 // string() reads the whole body on OkHttp's thread before any thread switch. It
                 // is passed on whatever the HTTP status, so error responses reach the callback
                 // too.
                 final String  result = response.body().string();
                if(callback == null) {return;}
                // OkHttp normally calls onResponse on a background thread, so the result is posted
                // to the main looper; the direct call covers code that is already on the main
                // thread.
                if(Looper.getMainLooper() == Looper.myLooper()){
                    callback.callBack(result);
                }else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callBack(result);
                        }
                    });
                }
            }
        });
    }

    //接口回调
    public interface CallBack{
        /**
         * Receives the raw response body text on the main thread.
         */
        void callBack(String str);
    }
    private class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }

     }
    public static class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }
}
