package com.ly.statistics.api;

import java.io.UnsupportedEncodingException;

// Base64 编码（不换行），用作上传参数 s
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) throws UnsupportedEncodingException {
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "US-ASCII");
    }
}
