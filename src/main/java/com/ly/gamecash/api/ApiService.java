/*
 * Builds the OkHttp client and the Retrofit ApiInterface, keeping one instance for the stored host
 * and one for a caller-given URL. Settings come from SharedPreferences keys sct, host, para and
 * agentName, each defaulting to an empty string. On every request, UserAgentInterceptor replaces
 * User-Agent and adds a header named by agentName. It also sets a form Content-Type before the
 * logging interceptor runs. JsonConverterFactory then shapes the bodies. The host and para values
 * must be stored before the first getInstance call, because the constructor reads them once.
 */
package com.ly.gamecash.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ly.gamecash.GameTools;
import com.game.m.util.SharedPreferencesUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  http 服务
 */

public class ApiService {
    /**
     * Lazily built instance for the stored host; once set, later calls return it unchanged.
     */
    private static ApiService service = null;
    /**
     * Instance for the url overload; the url given when it is first built fixes its base URL, and
     * later url arguments are not read.
     */
    private static ApiService url_service = null;
    public  ApiInterface apiInterface;
    private OkHttpClient mHttpClient;
    private Platform mPlatform;

    /**
     * Read again on every request by the interceptor and both converters, so a newly stored value
     * applies to the next call without rebuilding the client.
     */
    public static String getSECRET(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "sct", "");
    }

    /**
     * Read only while building an instance with no explicit url.
     */
    public static String getBaseUrl(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "host", "");
    }

    /**
     * Read once in the constructor, so later changes to this value do not reach an already built
     * instance.
     */
    public static String getPARA(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "para", "");
    }

    /**
     * Read on every request and used as the name of the extra header.
     */
    public static String getAgentName(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "agentName", "");
    }


    /**
     * The application context is kept, so the long-lived instance does not hold on to an Activity.
     */
    public static ApiService getInstance(Context context) {
        if (service == null) {
            synchronized (ApiService.class) {
                if (service == null) {
                    service = new ApiService(context.getApplicationContext(), null);
                }
            }
        }
        return service;
    }

    public static ApiService getInstance(Context context, String url) {
        if (url_service == null) {
            synchronized (ApiService.class) {
                if (url_service == null) {
                    url_service = new ApiService(context.getApplicationContext(), url);
                }
            }
        }
        return url_service;
    }

    /**
     * Shared by both converter factories; serializeNulls makes null fields appear as explicit
     * nulls in written JSON.
     */
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create();

    /**
     * Instance field initializers run before the constructor body, so this is ready when the
     * socket factory is built.
     */
    final X509TrustManager trustManager = systemTrustManager();

    /**
     * 系统默认的证书校验
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates;
            // the first X509TrustManager found is returned.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // A failure here propagates out of the field initializer and aborts construction of
            // the ApiService.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private ApiService(Context context, String url) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // 全文日志只在调试版打印
        logInterceptor.setLevel(GameTools.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //userAgent
        String para = getPARA(context);
        // Computed once per instance and reused for every request.
        String userAgent = UserAgentUtils.getUserAgent(context);

        // Connect, read and write each time out after 5 seconds. The header interceptor is added
        // before the logging one, so logged requests show the rewritten headers.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(new SSLSocketFactoryCompat(trustManager), trustManager)
                .addInterceptor(new UserAgentInterceptor(userAgent,para,context))
                .addInterceptor(logInterceptor)
                .build();

        mPlatform = Platform.get();

        // JsonConverterFactory is added first and returns a converter for every type, so it
        // handles all bodies. validateEagerly checks every ApiInterface method here. Retrofit
        // rejects a base URL that is empty or does not end in '/'.
        apiInterface = new Retrofit.Builder().client(mHttpClient)
                .callFactory(mHttpClient)
                .addConverterFactory(JsonConverterFactory.create(gson,context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(Executors.newCachedThreadPool())
                .validateEagerly(true)
                .baseUrl(TextUtils.isEmpty(url)?getBaseUrl(context):url)
                .build().create(ApiInterface.class);
    }

    /**
     * Inner class, so it can call the outer static preference getters with the stored context.
     */
    private class UserAgentInterceptor implements Interceptor {

        private final String userAgent;
        private final String para;
        private final Context mContext;

        public UserAgentInterceptor(String userAgent,String para, Context mContext) {
            this.userAgent = userAgent;
            this.para = para;
            this.mContext = mContext;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Response response = null;
            try {
                String headerValue = para;
                // Outside debug builds, the header value is XXTEA.encryptToBase64 of para under
                // the current secret, recomputed for each request.
                if(!GameTools.isDebug()){
                    headerValue = XXTEA.encryptToBase64(para, getSECRET(mContext));
                }
                // Removing each header before adding it leaves exactly one User-Agent and one
                // Content-Type.
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        //追加头部
                        .addHeader(getAgentName(mContext), headerValue)
                        .removeHeader("Content-Type")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();
                response = chain.proceed(requestWithUserAgent);
            } catch (Exception e) {
                throw e;
            }
            return response;
        }
    }
}
