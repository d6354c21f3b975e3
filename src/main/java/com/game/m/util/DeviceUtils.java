package com.game.m.util;

import android.content.Context;

/**
 * The device values ParamUtil sends, under the names it calls; the readers are those of
 * com.tortelix.jhsdk.utils.DeviceUtils (getVersionName, getDeviceBrand, checkPermission inherited).
 */
public class DeviceUtils extends com.tortelix.jhsdk.utils.DeviceUtils {

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getOsVersoin() {
        return getOsVersoinRelease();
    }

    public static String getDeviceId(Context context) {
        return getIMEI(context);
    }

    public static String getAndroidId(Context context) {
        return getAid(context);
    }

    public static String getMacAddress(Context context) {
        return getMAC(context);
    }

    public static String getSerialno() {
        return getSerialNumber();
    }
}
