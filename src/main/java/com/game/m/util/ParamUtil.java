/*
 * Assembles the device and app parameters sent with server requests, either as an "&"-joined
 * key=value string (getParem) or as a map (getParamMap) with the same keys except the empty
 * shumei_device_id. Both read the channel through WalleChannelReader, coordinates from the stored
 * "LOCATION" preference, device details from DeviceUtils, and network and operator labels from
 * NetworkUtils. Both call GpsUtil.getLocation only after reading the stored location, so the
 * coordinates sent always come from a value stored earlier.
 */
package com.game.m.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Map;

public class ParamUtil {
	
	/**
	 * 获取请求服务器时附带的设备参数
	 */
	public static String getParem(Context context){
		StringBuilder sb = new StringBuilder();
		
		String channel = WalleChannelReader.getChannel(context);
		String location = (String) SharedPreferencesUtil.getData(context, "LOCATION", "");
		String longitude = TextUtils.isEmpty(location)?"0":location.split(",")[0];
		// LOCATION is expected as "longitude,latitude", and an empty value gives "0" for both. A
		// non-empty value without a comma splits into one element, so this index throws, and in
		// getParem that exception reaches the caller.
		String latitude = TextUtils.isEmpty(location)?"0":location.split(",")[1];

		sb.append("ver="+DeviceUtils.getVersionName(context));
		sb.append("&dn="+DeviceUtils.getDeviceName());
		sb.append("&db="+DeviceUtils.getDeviceBrand());
		sb.append("&ov="+DeviceUtils.getOsVersoin());
		String packageName = context.getPackageName();

		// For this one package the identifiers go out raw. For any other package each is
		// MD5-hashed together with the package name, for example sn = MD5(deviceId + packageName)
		// as 32 hex characters.
		if("com.ly.happyxxx".equals(packageName)){
			sb.append("&sn="+DeviceUtils.getDeviceId(context));
			sb.append("&aid="+DeviceUtils.getAndroidId(context));
			sb.append("&mac="+DeviceUtils.getMacAddress(context));
		}else{
			sb.append("&sn="+Md5Util.encode(DeviceUtils.getDeviceId(context)+context.getPackageName()));
			sb.append("&aid="+Md5Util.encode(DeviceUtils.getAndroidId(context)+context.getPackageName()));
			sb.append("&mac="+Md5Util.encode(DeviceUtils.getMacAddress(context)+context.getPackageName()));
		}


		// In both branches the raw identifiers are also sent under the *org keys.
		sb.append("&snorg="+DeviceUtils.getDeviceId(context));
		sb.append("&aidorg="+DeviceUtils.getAndroidId(context));
		sb.append("&macorg="+DeviceUtils.getMacAddress(context));
		sb.append("&os="+"android");
		sb.append("&qemu="+"0");
		// An empty or missing channel is reported as "ceshi".
		sb.append("&from_channel="+ (TextUtils.isEmpty(channel)?"ceshi":channel));
		sb.append("&serialno="+DeviceUtils.getSerialno());
		sb.append("&network="+NetworkUtils.getAPNType(context));
		sb.append("&bundleid="+packageName);
		sb.append("&mno="+NetworkUtils.getProviders(context));
		// The key is sent with an empty value.
		sb.append("&shumei_device_id=");
		sb.append("&longitude="+longitude);
		sb.append("&latitude="+latitude);
		GpsUtil.getLocation(context);

		return sb.toString();
	}

	/**
	 * Any exception is swallowed, and the map holds only what was put before it. A malformed
	 * LOCATION throws before the first put, which gives an empty map.
	 */
	public static Map<String,String> getParamMap(Context context){
		Map<String,String> map = new HashMap<>();
		try {
			String channel = WalleChannelReader.getChannel(context);
			String location = (String) SharedPreferencesUtil.getData(context, "LOCATION", "");
			String longitude = TextUtils.isEmpty(location)?"0":location.split(",")[0];
			String latitude = TextUtils.isEmpty(location)?"0":location.split(",")[1];


			map.put("ver",DeviceUtils.getVersionName(context));
			map.put("dn", DeviceUtils.getDeviceName());
			map.put("db",DeviceUtils.getDeviceBrand());
			// Concatenating with "" turns the value into a String whatever its type, because the
			// map holds Strings.
			map.put("ov",DeviceUtils.getOsVersoin()+"");
			String packageName = context.getPackageName();
			if("com.ly.happyxxx".equals(packageName)){
				map.put("sn",DeviceUtils.getDeviceId(context));
				map.put("aid",DeviceUtils.getAndroidId(context));
				map.put("mac",DeviceUtils.getMacAddress(context));
			}else{
				map.put("sn",Md5Util.encode(DeviceUtils.getDeviceId(context)+context.getPackageName()));
				map.put("aid",Md5Util.encode(DeviceUtils.getAndroidId(context)+context.getPackageName()));
				map.put("mac",Md5Util.encode(DeviceUtils.getMacAddress(context)+context.getPackageName()));
			}
			map.put("snorg",DeviceUtils.getDeviceId(context));
			map.put("aidorg",DeviceUtils.getAndroidId(context));
			map.put("macorg",DeviceUtils.getMacAddress(context));
			map.put("os","android");
			map.put("qemu","0");
			map.put("from_channel",TextUtils.isEmpty(channel)?"ceshi":channel);
			map.put("serialno",DeviceUtils.getSerialno());
			map.put("network",NetworkUtils.getAPNType(context));
			map.put("bundleid",packageName);
			map.put("mno",NetworkUtils.getProviders(context));
			map.put("longitude",longitude + "");
			map.put("latitude",latitude +"");
			GpsUtil.getLocation(context);
		}catch (Exception e){

		}

		return map;
	}
}
