package standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client half of the ad SDK stand-ins in stubs/ (bytedance openadsdk, mintegral, sigmob, oneway):
 * asks the ad network stand-in ({@link AdNetServer}, host sdk.adnet.example) for the ads of a code
 * id on a background thread and answers on the main thread, as the real SDKs do. An empty or
 * unknown code id comes back as an error, a code id the server has no ads for as an empty list.
 */
public final class SdkAdClient {

    public static final String AD_URL = "http://sdk.adnet.example/ad";

    public interface Callback {
        void onAds(List<JSONObject> ads);

        void onError(int code, String message);
    }

    private SdkAdClient() {
    }

    public static void load(final String network, final String codeId, final int count, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                final List<JSONObject> ads = new ArrayList<>();
                try {
                    String url = AD_URL + "?network=" + URLEncoder.encode(network, "UTF-8")
                            + "&code=" + URLEncoder.encode(codeId == null ? "" : codeId, "UTF-8")
                            + "&count=" + Math.max(1, count);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while (in != null && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    conn.disconnect();
                    JSONObject body = new JSONObject(out.toString("UTF-8"));
                    code = body.optInt("code", -1);
                    message = body.optString("msg");
                    JSONArray list = body.optJSONArray("ads");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        ads.add(list.getJSONObject(i));
                    }
                } catch (Exception e) {
                    code = -1;
                    message = String.valueOf(e);
                }
                final int resultCode = code;
                final String resultMessage = message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            callback.onAds(ads);
                        } else {
                            callback.onError(resultCode == 0 ? -1 : resultCode, resultMessage);
                        }
                    }
                }, 0);
            }
        }, "sdk-stand-in-load").start();
    }

    /** Runs on the main thread after delayMillis (the stand-in's "playing" time). */
    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
