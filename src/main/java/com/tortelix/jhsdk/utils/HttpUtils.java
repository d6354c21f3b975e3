package com.tortelix.jhsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET requests off the calling thread; the body (null on failure) goes to the CallBack.
 */
public class HttpUtils {
    private static final int TIMEOUT_IN_MILLIONS = 15000;

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * params, when given, are appended to the url as a query string.
     */
    public static void doGetAsyn(final String url, final Map<String, String> params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = doGet(url, params);
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }.start();
    }

    private static String doGet(String urlString, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder sb = new StringBuilder(urlString).append(urlString.contains("?") ? "&" : "?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append('=').append(java.net.URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
                }
                urlString = sb.substring(0, sb.length() - 1);
            }
            conn = urlString.startsWith("https") ? HttpsURLConnectionHelp.getHttpsConnection(urlString)
                    : (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("GET " + urlString + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("GET " + urlString + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
