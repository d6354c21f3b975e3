package com.ly.statistics.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

// 把参数表拼成 URL 编码的 k=v&k2=v2
public final class MapUrlParamsUtils {

    private MapUrlParamsUtils() {
    }

    public static String getUrlParamsByMap(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
