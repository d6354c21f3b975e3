package com.tortelix.ad.util;

/**
 * 时间工具
 */
public class TimeUtils {
    /**
     * 当前时间（毫秒）
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
