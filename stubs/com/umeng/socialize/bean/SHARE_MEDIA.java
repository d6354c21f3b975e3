package com.umeng.socialize.bean;

/**
 * Stand-in for umeng socialize's platform enum (not served on Maven Central): only the platform
 * the code signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
