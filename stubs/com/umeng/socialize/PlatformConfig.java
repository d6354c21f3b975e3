package com.umeng.socialize;

/**
 * Stand-in for umeng socialize's platform keys (not served on Maven Central): keeps the WeChat
 * app id and secret that the sign-in stand-in signs in with.
 */
public class PlatformConfig {
    static String weixinId = "";
    static String weixinSecret = "";

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId == null ? "" : appId;
        weixinSecret = appSecret == null ? "" : appSecret;
    }
}
