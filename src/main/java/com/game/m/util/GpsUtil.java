package com.game.m.util;

import android.content.Context;

/**
 * 取最近一次的位置，存为 "LOCATION" = "经度,纬度"，供 ParamUtil 下次请求使用
 */
public class GpsUtil {

    public static void getLocation(final Context context) {
        com.ly.statistics.util.GpsUtil.getLocation(context, new com.ly.statistics.util.GpsUtil.Callback() {
            @Override
            public void onResponse(String lng, String lat) {
                SharedPreferencesUtil.saveData(context, "LOCATION", lng + "," + lat);
            }
        });
    }
}
