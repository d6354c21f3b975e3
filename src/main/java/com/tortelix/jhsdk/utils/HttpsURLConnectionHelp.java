package com.tortelix.jhsdk.utils;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens https connections; the caller sets its headers, then connects.
 */
public class HttpsURLConnectionHelp {
    private static final int TIMEOUT_IN_MILLIONS = 15000;

    public static HttpsURLConnection getHttpsConnection(String url) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
        conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }
}
