/*
 * Runs HTTP GET and POST requests off the main thread and hands the response text to a listener.
 * get and post pack the method and url into a map and start an HttpAsyncTask on the ThreadUtil
 * pool. Its doInBackground calls doGet or doPost, which return a Bundle with "code" 1 and the body
 * for HTTP 200, or "code" 2 and the status code or exception message. onPostExecute turns that
 * into onSuccess or onError. The timeouts, doInput and headers are fields of the one shared
 * instance, so each setter affects every later request.
 */
package com.ly.statistics.api;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ly.statistics.util.LogUtils;
import com.ly.statistics.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Description  : Http请求封装.</p>
 */
public class HttpUrlConnectionUtil {
    /**
     * Built once when the class loads; with the constructor private, getInstance is the only way
     * to reach it.
     */
    private static HttpUrlConnectionUtil INSTANCE = new HttpUrlConnectionUtil();
    private int readTimeout;
    private int connectTimeout;
    private boolean doInput;
    private OnHttpUtilListener onHttpUtilListener;
    /**
     * Null means no extra request headers. setHeaders stores the caller's map itself, so later
     * changes to that map show up in later requests.
     */
    private Map<String, String> headers = null;

    private HttpUrlConnectionUtil() {
        // Both timeouts default to 15000 ms and reading the response defaults to on.
        this.readTimeout = 15000;
        this.connectTimeout = 15000;
        this.doInput = true;
    }

    /**
     * 设置读取数据超时时间(单位：毫秒)
     * @param time
     */
    public HttpUrlConnectionUtil setReadTimeout(int time) {
        // Each setter returns this so calls chain, e.g.
        // getInstance().setReadTimeout(5000).setHeaders(h).get(url, l).
        this.readTimeout = time;
        return this;
    }

    /**
     * 设置创建链接超时时间(单位：毫秒)
     * @param time
     */
    public HttpUrlConnectionUtil setConnectTimeout(int time) {
        this.connectTimeout = time;
        return this;
    }

    /**
     * 设置http header请求头
     * @param headers
     * @return
     */
    public HttpUrlConnectionUtil setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * 设置允许读取流
     * @param doInput
     */
    public HttpUrlConnectionUtil setDoInput(boolean doInput) {
        this.doInput = doInput;
        return this;
    }

    public static HttpUrlConnectionUtil getInstance() {
        return INSTANCE;
    }

    public void get(String url, Map<String, Object> params, OnHttpUtilListener onHttpUtilListener) {
        String paramUrl = "";

        if (params != null) {
            paramUrl = MapUrlParamsUtils.getUrlParamsByMap(params);

            // With params, url u becomes u + "?" + the string MapUrlParamsUtils builds; with
            // params null, u is used unchanged.
            paramUrl = url + "?" + paramUrl;
        } else {
            paramUrl = url;
        }

        get(paramUrl, onHttpUtilListener);
    }

    public void get(String url, OnHttpUtilListener onHttpUtilListener) {
        // doInBackground reads these two keys back to choose doGet or doPost.
        Map<String, String> prepareObj = new HashMap<String, String>();
        prepareObj.put("method", "GET");
        prepareObj.put("url", url);

        // executeOnExecutor runs the task on the ThreadUtil pool rather than AsyncTask's default
        // serial executor.
        new HttpAsyncTask(onHttpUtilListener).executeOnExecutor(ThreadUtil.getThreadPoolExecutor(), prepareObj);
    }


    /**
     * Runs synchronously on the calling thread and never throws: every outcome is written into the
     * returned Bundle.
     */
    public Bundle doGet(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bundle resultBundle = new Bundle();

        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();

            // set http header param
            if (headers != null) {
                // Headers go on first because HttpURLConnection accepts request properties only
                // before it connects.
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);

            connection.setReadTimeout(readTimeout);

            connection.setDoInput(doInput);

            // getResponseCode sends the request and reads the status. Only 200 counts as success,
            // so 204 or 201 also give code 2.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String builderStr;

                // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
                while ((builderStr = bufferedReader.readLine()) != null) {
                    builder.append(builderStr);
                }

                resultBundle.putInt("code", 1);
                resultBundle.putString("result", builder.toString());
            } else {
                resultBundle.putInt("code", 2);
                // A non-200 reply reports just the status as text, e.g. "404".
                resultBundle.putString("result", String.valueOf(connection.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBundle.putInt("code", 2);
            // The message may be null. onPostExecute then passes "" to onError, because
            // Bundle.getString(key, default) returns the default for a null value.
            resultBundle.putString("result", e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on both success and failure, so the connection is released even after a
                // timeout.
                connection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultBundle;
    }

    public void post(String url, Map<String, String> params, OnHttpUtilListener onHttpUtilListener) {
        Map<String, String> prepareObj = new HashMap<String, String>();
        prepareObj.put("method", "POST");
        prepareObj.put("url", url);

        // The form params travel as the second vararg, which doInBackground reads as args[1].
        new HttpAsyncTask(onHttpUtilListener).executeOnExecutor(ThreadUtil.getThreadPoolExecutor(), prepareObj, params);
    }

    public Bundle doPost(String url, String content) {
        LogUtils.i("HttpUrlConnectionUtil", "post------------------init");
        // content must not be null. getBytes() encodes it in the platform default charset.
        byte[] urlParameter = content.getBytes();

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bundle resultBundle = new Bundle();

        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();

            // set http header param
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            // setDoOutput(true) is required before getOutputStream can be used to send a request
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // The body is written before getResponseCode, which completes the request and reads
            // the reply.
            connection.getOutputStream().write(urlParameter);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String builderStr;

                while ((builderStr = bufferedReader.readLine()) != null) {
                    builder.append(builderStr);
                }

                LogUtils.i("HttpUrlConnectionUtil", "post------------------init2");

                resultBundle.putInt("code", 1);
                resultBundle.putString("result", builder.toString());
            } else {
                resultBundle.putInt("code", 2);
                resultBundle.putString("result", String.valueOf(connection.getResponseCode()));
            }
        } catch (Exception e) {
            // Gives the same result as doGet's failure path, but without printing the stack trace.
            resultBundle.putInt("code", 2);
            resultBundle.putString("result", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultBundle;
    }

    /**
     * Joins entries as key=value with '&' only between entries, in the map's iteration order and
     * without encoding. For example, {a=1, b=2} gives "a=1&b=2", and null gives an empty buffer.
     */
    private StringBuffer getParamString(Map<String, String> map) {
        StringBuffer sf = new StringBuffer();

        if (null == map) {
            return sf;
        }

        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();

            sf.append(key);
            sf.append('=');
            sf.append(value);

            if (entries.hasNext()) {
                sf.append('&');
            }
        }

        return sf;
    }

    private class HttpAsyncTask extends AsyncTask<Map<String, String>, Void, Bundle> {
        OnHttpUtilListener onHttpUtilListener;

        @Override
        protected Bundle doInBackground(Map<String, String>... args) {
            // A null result here makes onPostExecute return without calling the listener.
            if (args == null || args.length == 0) {
                return null;
            }

            Map<String, String> arg = args[0];
            Bundle bundle = null;

            if (arg == null) {
                return null;
            }

            String method = arg.get("method");
            String url = arg.get("url");

            if ("POST".equals(method)) {
                // A POST must arrive with a non-null params map as the second argument.
                Map<String, String> params = args[1];
                String data = "";

                // A "no_param" key makes the "body" entry the raw request body, e.g. JSON text. It
                // is still sent with the form Content-Type that doPost sets.
                if (params.containsKey("no_param")) {
                    data = params.get("body");
                } else {
                    data += String.valueOf(getParamString(params));
                }

                bundle = doPost(url, data);
            } else if ("GET".equals(method)) {
                // Any method other than GET or POST leaves bundle null, so no callback fires.
                bundle = doGet(url);
            }

            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            if (bundle == null) {
                return;
            }

            // A missing "code" counts as 2, so anything other than an explicit 1 goes to onError.
            int code = bundle.getInt("code", 2);

            if (code != 1) {
                if (onHttpUtilListener != null) {
                    onHttpUtilListener.onError(bundle.getString("result", ""));
                }
            } else {
                if (onHttpUtilListener != null) {
                    String result = bundle.getString("result", "");

                    onHttpUtilListener.onSuccess(result);
                }
            }
        }

        public HttpAsyncTask(OnHttpUtilListener onHttpUtilListener) {
            // The listener may be null; then the result is simply dropped.
            this.onHttpUtilListener = onHttpUtilListener;
        }

    }

    /**
     * 网络请求监听接口
     */
    public interface OnHttpUtilListener {
        /**
         * onSuccess receives the joined body text; onError receives either the status code as text
         * or the exception message.
         */
        void onSuccess(String result);

        void onError(String error);
    }
}
