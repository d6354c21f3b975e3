/*
 * Holds the statistics base address and a numeric upload limit.
 */
package com.ly.statistics.api;

public class Constant {

    public static final String BASE_URL = "http://stats.example";

    public static final int UPLOAD_CLICK_LIMIT = 200;
}
