/*
 * Stand-in for the aliyun SLS Android SDK's client (not served). asyncPostLog POSTs the log group
 * as JSON to <endpoint scheme>://<project>.<endpoint host>/logstores/<store>/shards/lb (HTTPS for
 * an https endpoint, with the JVM's default SSL socket factory) on a background thread, signed with
 * the access key (HMAC-SHA1 over method, body MD5, type, date and path), retries up to
 * maxErrorRetry times and reports to the callback.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LOGClient {

    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credential;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credential,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credential = credential;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "sls-post");
            t.setDaemon(true);
            return t;
        });
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        final URL url;
        final byte[] body;
        try {
            URL base = new URL(endpoint);
            String path = "/logstores/" + request.mLogStoreName + "/shards/lb";
            url = new URL(base.getProtocol(), request.mProject + "." + base.getHost(), base.getPort(), path);
            body = request.mLogGroup.toJsonString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new LogException("bad log request: " + e, e);
        }
        executor.execute(() -> {
            Exception last = null;
            for (int i = 0; i <= conf.maxErrorRetry; i++) {
                try {
                    PostLogResult result = post(url, body);
                    callback.onSuccess(request, result);
                    return;
                } catch (Exception e) {
                    last = e;
                }
            }
            callback.onFailure(request, new LogException("post failed: " + last, last));
        });
    }

    private PostLogResult post(URL url, byte[] body) throws Exception {
        String md5 = hex(MessageDigest.getInstance("MD5").digest(body));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String type = "application/json";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credential.accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String toSign = "POST\n" + md5 + "\n" + type + "\n" + date + "\n" + url.getPath();
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.setRequestProperty("Content-MD5", md5);
        connection.setRequestProperty("Date", date);
        connection.setRequestProperty("Authorization", "LOG " + credential.accessKeyId + ":" + signature);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != 200) {
            throw new IOException("HTTP " + code);
        }
        return new PostLogResult();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
