/*
 * Provides one shared HTTP GET client for the SDK and an AsyncTask wrapper that runs requests on
 * the thread pool and passes the parsed result to a RequestListener. getHttpRequest lazily builds
 * the single instance, which keeps the application context, a single-thread scheduler and a
 * user-agent string from DeviceUtils that every request sends. doGetRequest starts a task whose
 * background step calls doGet and whose onPostExecute parses the body with JSONUtils. Successful
 * bodies are cached in shared preferences under key plus suffix, and the listener then gets
 * onSuccess or onError.
 */
package com.tortelix.jhsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.m.util.SharedPreferencesUtil;
import com.tortelix.jhsdk.interfaces.RequestListener;
import com.tortelix.jhsdk.model.AdModels;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	public static final  String EQUAL_SIGN = "=";
	public static final  String PARAMETERS_SEPARATOR = "&";
	public static final  String HTTP_USER_AGENT = "User-Agent";
	private Context mContext;
	/**
	 *	connect and read timeout
 	 */
	private static final int TIMEOUT_IN_MILLIONS = 15000;
	/**
	 * Set on the first getHttpRequest call; the context passed to any later call is ignored.
	 */
	private static HttpRequest  httpRequest;

	private ScheduledExecutorService scheduler;
	/**
	 * Filled once in the constructor and sent as the User-Agent header on every doGet.
	 */
	private static String userAgent;

	private HttpRequest(Context context) {
        // Keeping the application context rather than the caller's avoids tying the long-lived
        // instance to an Activity.
        this.mContext = context.getApplicationContext();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		userAgent = DeviceUtils.getCurrentUserAgent(context);
	}
	public static HttpRequest getHttpRequest(Context context) {
		if(httpRequest==null){
			httpRequest = new HttpRequest(context);
		}
		return httpRequest;

	}
	public final ScheduledExecutorService getScheduler() {
		return scheduler;
	}
	public String doGet(String urlString) {
		InputStream is = null;
		ByteArrayOutputStream  osBuffer = null;
		HttpURLConnection httpConn = null;
		String returnMessages = null;
		try {
			StringUtils.utf8Encode(urlString);
			URL url = new URL(urlString);
			if(urlString.startsWith("https://")){
				httpConn = (HttpsURLConnection)url.openConnection();
			}else{
				httpConn = (HttpURLConnection)url.openConnection();
			}
			httpConn.setReadTimeout(TIMEOUT_IN_MILLIONS);
			httpConn.setConnectTimeout(TIMEOUT_IN_MILLIONS);

			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("accept", "*/*");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty(HTTP_USER_AGENT, userAgent);

			// Status codes 304, 200, 204 and 400 are accepted for reading (400's body comes from the
			// error stream); any other code throws into the catch, so doGet returns null.
			if(httpConn.getResponseCode()==HttpURLConnection.HTTP_NOT_MODIFIED || httpConn.getResponseCode()==HttpURLConnection.HTTP_OK||httpConn.getResponseCode()==HttpURLConnection.HTTP_NO_CONTENT || httpConn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST){
				is =  httpConn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST ? httpConn.getErrorStream() : httpConn.getInputStream();
				osBuffer = new ByteArrayOutputStream();
		        // The body is copied in 128-byte chunks, and toString decodes it with the platform
		        // default charset.
		        byte[] buf = new byte[128];
		        int len ;
		        while ((len = is.read(buf)) != -1) {
		            osBuffer.write(buf, 0, len);
		        }
		        osBuffer.flush();
		        returnMessages =  osBuffer.toString();

			}else{
				throw new RuntimeException(" responseCode is not 304 ... ");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null; the finally block still closes both streams and
			// disconnects.
			return null;
		}finally {
            // 关闭流和连接
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
			}
            try {
				if (osBuffer != null) {
					osBuffer.close();
				}
            } catch (IOException e) {
			}
            try {
            	if(httpConn != null)
            		httpConn.disconnect();
            } catch (Exception e) {
				e.printStackTrace();
			}

        }
		return returnMessages;
	}
	/**
	 * Returns at once; the listener is called later on the main thread from onPostExecute.
	 */
	public void doGetRequest(String key,String suffix,String url,RequestListener requestListener) {
		new HttpRequestAsyncTask(key,suffix,requestListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
	}
	private class HttpRequestAsyncTask extends AsyncTask<String, Void, String>{

		private String key;
		private String suffix;
		RequestListener requestListener;

		public HttpRequestAsyncTask(String reqKey,String suffix,RequestListener requestListener) {
			this.key = reqKey;
			this.suffix = suffix;
			this.requestListener = requestListener;
		}

		@Override
		protected String doInBackground(String... params) {
			if(StringUtils.isEmpty(params.toString())){
				return null;
			}
			return doGet(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try{

				String msg = "";
				// A null or empty body, or one JSONUtils cannot turn into a model, ends in
				// onError("", "request error"). error_code 0 saves the raw body under key+suffix
				// before onSuccess, other codes report the model's request string and message, and
				// any exception, including one thrown by a listener, is reported through onError
				// with its message.
				if(!TextUtils.isEmpty(result)) {
					AdModels adModels = JSONUtils.getModelByJson(result,key,suffix);
					if(adModels != null) {
						if(adModels.getError_code() == 0) {
							SharedPreferencesUtil.saveData(mContext,key+suffix,result);
							if(requestListener != null){
								requestListener.onSuccess(key,suffix,adModels);
							}
						} else {
							if(requestListener != null)
							requestListener.onError(adModels.getRequest_str(),adModels.getMessage());
						}
					} else{
						msg = "request error";
					}
				} else{
					msg = "request error";
				}

				if(!TextUtils.isEmpty(msg) ){
					if(requestListener != null)
					requestListener.onError("",msg);
				}
			}catch(Exception e){
				if(requestListener != null)
				requestListener.onError("",e.getMessage());
			}
		}
	}
}
