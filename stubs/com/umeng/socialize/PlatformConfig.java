package com.umeng.socialize;

/**
 * Stand-in for umeng socialize's platform keys (not served on Maven Central): keeps the WeChat
 * app id that the sign-in stand-in signs in with.
 */
public class PlatformConfig {
    static String weixinId = "";

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId == null ? "" : appId;
    }
}
