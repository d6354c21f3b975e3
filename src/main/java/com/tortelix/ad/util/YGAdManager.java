package com.tortelix.ad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.model.AdResponseEntity;
import com.tortelix.ad.util.image.ImageLoader;
import com.tortelix.jhsdk.utils.DeviceUtils;
import com.tortelix.jhsdk.utils.ScreenUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 广告请求：把应用 id、广告位、广告类型、版本与设备信息以 JSON POST 到 Constant.REQUEST_AD_URL，
 * 返回的广告进入队列后回调 onRequestSuccess；有容器时（开屏、横幅、插屏）再把第一条广告的图片加载进容器，
 * 加载结束回调 onAdReady。回调都在主线程。
 */
public class YGAdManager {
    private static final String TAG = "YGAdManager";
    private static final int TIMEOUT_IN_MILLIS = 15000;

    public enum AD_TYPE {
        MEDIA, SPLASH, BANNER, INTERSTITIAL, NATIVE
    }

    private final Context mContext;
    private final AdInnerListener listener;
    private final FrameLayout container;
    private final AD_TYPE adType;
    private final Queue<ADEntity> adEntityes = new ConcurrentLinkedQueue<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YGAdManager(Context context, AdInnerListener listener, FrameLayout container, AD_TYPE adType) {
        this.mContext = context.getApplicationContext();
        this.listener = listener;
        this.container = container;
        this.adType = adType;
    }

    public Queue<ADEntity> getAdEntityes() {
        return adEntityes;
    }

    public void requestAd(final String appId, final String slotId) {
        final String body;
        try {
            body = buildRequest(appId, slotId).toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "build request", e);
            listener.onAdFailure("request fail");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final AdResponseEntity response = YGJSONUtils.getAdResponse(post(body));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(response);
                    }
                });
            }
        }.start();
    }

    private JSONObject buildRequest(String appId, String slotId) throws Exception {
        JSONObject device = new JSONObject();
        device.put("imei", DeviceUtils.getIMEI(mContext));
        device.put("android_id", DeviceUtils.getAid(mContext));
        device.put("mac", DeviceUtils.getMAC(mContext));
        device.put("brand", DeviceUtils.getDeviceBrand());
        device.put("model", DeviceUtils.getDeviceModel());
        device.put("os_version", DeviceUtils.getOsVersoinRelease());
        device.put("ua", DeviceUtils.getCurrentUserAgent(mContext));
        device.put("operator", DeviceUtils.getNetWorkOperator(mContext));
        device.put("screen_width", ScreenUtils.getScreenWidth(mContext));
        device.put("screen_height", ScreenUtils.getScreenHeight(mContext));
        JSONObject request = new JSONObject();
        request.put("app_id", appId);
        request.put("slot_id", slotId);
        request.put("ad_type", adType.name().toLowerCase());
        request.put("api_version", Constant.API_VERISON);
        request.put("sdk_version", Constant.SDK_VERSION);
        request.put("package_name", mContext.getPackageName());
        request.put("device", device);
        return request;
    }

    private String post(String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Constant.REQUEST_AD_URL).openConnection();
            conn.setConnectTimeout(TIMEOUT_IN_MILLIS);
            conn.setReadTimeout(TIMEOUT_IN_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.i(TAG, "ad request answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "ad request", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void onResponse(AdResponseEntity response) {
        if (response == null) {
            listener.onAdFailure("request fail");
            return;
        }
        if (response.error_code != 0 || response.ads == null || response.ads.isEmpty()) {
            listener.onAdFailure(response.message == null ? "no ad" : response.message);
            return;
        }
        adEntityes.addAll(response.ads);
        listener.onRequestSuccess();
        if (container != null) {
            loadImage(adEntityes.poll());
        }
    }

    /**
     * 图片铺满容器；加载结束后 well、failure 为加载成功、失败的图片数
     */
    private void loadImage(final ADEntity ad) {
        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = ad.image_src != null && !ad.image_src.isEmpty() ? ad.image_src.get(0) : ad.icon_src;
        ImageLoader.getInstance().loadImage(url, imageView, false, new ImageLoader.Callback() {
            @Override
            public void onComplete(boolean success) {
                listener.onAdReady(container, ad, success ? 1 : 0, success ? 0 : 1);
            }
        });
    }
}
