package com.ly.statistics.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

// 位置工具：有定位权限时取最近一次的位置
public final class GpsUtil {

    public interface Callback {
        void onResponse(String lng, String lat);
    }

    private GpsUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void getLocation(Context context, Callback callback) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        try {
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    callback.onResponse(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                    return;
                }
            }
        } catch (SecurityException e) {
            LogUtils.e("GpsUtil", e + "");
        }
    }
}
