package com.ly.gamecash.api;

/**
 * 运行平台（ApiService 只取一次实例）
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }
}
