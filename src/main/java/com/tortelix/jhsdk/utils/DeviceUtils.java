/*
 * Reads device, SIM, network and app details from Android system services and Build fields and
 * returns them as plain strings. Most telephony and Wi-Fi readers first call checkPermission and
 * then return an empty string, null or a padded value when the permission is missing or the
 * service throws, so callers must handle several kinds of empty result. The Wi-Fi helpers work as
 * a set: getWifiList produces a de-duplicated scan list, and getWifiListMac, getWifiListName,
 * getWifiListRssi and getWifiListIsConnection each turn that same list into a comma-separated
 * string whose positions line up. getFingerprint reuses a hash stored in default shared
 * preferences and builds a new one through createFingerprint only when none is stored.
 */
package com.tortelix.jhsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {
	public static String getDeviceNo() { //device
		return Build.DEVICE;
	}
	public static String getDeviceModel() { //model
		return Build.MODEL;
	}
	public static String getDeviceBrand() { //brand
		return Build.BRAND;
	}
	public static String getOsVersoinRelease() { //release
		String release = Build.VERSION.RELEASE;
		LogUtils.i("Tag", "release" + "====" + release);
		return release;
	}

	public static int getVersionSDKINT() {
		return Build.VERSION.SDK_INT;
	}
	/**
	 * 获取IMEI
	 *
	 * @return
	 */
	public static String getIMEI(Context context) {
		// There are three outcomes before any read: a missing READ_PHONE_STATE grant gives "0", an
		// exception during the permission check gives null, and any later failure gives "".
		try {
			if (!checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				return "0";
			}
		} catch (Exception e) {
			return null;
		}
		try {
			//实例化TelephonyManager对象
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// API 29 and above return "" without calling the service, below 21 getDeviceId is
			// used, and in between getImei is looked up by name at run time; a failed lookup or
			// invoke ends in the catch and returns "".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return "";
			} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				return  telephonyManager.getDeviceId();
			}else {
				Method method = telephonyManager.getClass().getMethod("getImei");
				return (String) method.invoke(telephonyManager);
			}
		} catch (Exception e) {
			return	"";
		}
	}
	/**
	 * 获取MAC
	 * @return
	 */
	@SuppressLint({ "HardwareIds", "NewApi" })
	public static String getMAC(Context mContext) {

		// Below API 23 the connected Wi-Fi info supplies the address; from 23 on, the hardware
		// address of a network interface is read instead, trying "eth1" first and then "wlan0".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} else {
			StringBuilder buf = new StringBuilder();
			String interfaceName = "eth1";
			try {
				NetworkInterface nif = NetworkInterface.getByName(interfaceName);
				if(nif == null){
					interfaceName = "wlan0";
					nif = NetworkInterface.getByName(interfaceName);
				}

				// When neither interface exists, a fixed constant string is returned, the same one
				// returned after a SocketException.
				if (nif == null) {
					return "02:00:00:00:00:02";
				}
				byte[] mac = nif.getHardwareAddress();
				// An interface whose hardware address can't be read gives the same constant.
				if (mac == null) {
					return "02:00:00:00:00:02";
				}

				// Each byte is printed as two upper-case hex digits followed by a colon, so bytes
				// 0x0A and 0xFF give "0A:FF:", and the trailing colon is then removed.
				for (byte b : mac) {
					buf.append(String.format("%02X:", b));
				}
				// The length check keeps an empty hardware address from calling deleteCharAt(-1),
				// so such an address comes back as "".
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}

				return buf.toString();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			return "02:00:00:00:00:02";
		}
	}

	@SuppressLint("MissingPermission")
	public static List<ScanResult> getWifiList(Context context) {
		// Returns null rather than an empty list when ACCESS_COARSE_LOCATION is not granted; every
		// getWifiList* formatter accepts null and returns "".
		if (!checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return null;

		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> res = wifiManager.getScanResults();
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<ScanResult> list = new ArrayList<>();
		if (res != null && res.size() > 0) {
			for (int i = 0; i < res.size(); i++) {
				ScanResult scanResult = res.get(i);
				// Networks with an empty SSID are dropped, and only the first result for each SSID
				// plus capabilities pair is kept, so two access points that both broadcast "Home"
				// with identical security collapse into one entry in scan order.
				if (!scanResult.SSID.isEmpty()) {
					String key = scanResult.SSID + " " + scanResult.capabilities;
					if (!map.containsKey(key)) {
						map.put(key, i);
						list.add(scanResult);
					}
				}
			}
		}
		return list;

	}

	/**
	 * Joins the BSSIDs in list order with commas and upper-cases them in the default locale, so
	 * "aa:bb:cc:dd:ee:01" and "aa:bb:cc:dd:ee:02" become "AA:BB:CC:DD:EE:01,AA:BB:CC:DD:EE:02".
	 */
	public static String getWifiListMac(List<ScanResult> results) {
		if (results == null || results.size() == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder("");
		for (int i = 0; i < results.size(); i++) {
			buffer.append(results.get(i).BSSID);
			if (i < results.size() - 1) {
				buffer.append(",");
			}
		}
		String s = buffer.toString();
		if (!TextUtils.isEmpty(s)) {
			//结果为全大写
			s = s.toUpperCase(Locale.getDefault());
		}
		return s;
	}

	/**
	 * Joins the SSIDs in the same order as getWifiListMac, so entry i in each string describes the
	 * same scan result.
	 */
	public static String getWifiListName(List<ScanResult> results) {
		if (results == null || results.size() == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < results.size(); i++) {
			buffer.append(results.get(i).SSID);
			if (i < results.size() - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	/**
	 * Joins each result's signal level in the same order, for example "-45,-70" for two networks.
	 */
	public static String getWifiListRssi(List<ScanResult> results) {
		if (results == null || results.size() == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < results.size(); i++) {
			buffer.append(results.get(i).level);
			if (i < results.size() - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 * Emits "1" for any scan entry whose BSSID matches the connected access point, compared
	 * case-insensitively, and "0" for all others, so three results where the second is connected
	 * give "0,1,0"; with no connected BSSID every entry is "0".
	 */
	public static String getWifiListIsConnection(Context context, List<ScanResult> results) {
		if (results == null || results.size() == 0) {
			return "";
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String mac = info.getBSSID();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < results.size(); i++) {
			String BSSID = results.get(i).BSSID;
			if (!TextUtils.isEmpty(mac) && TextUtils.equals(mac.toLowerCase(Locale.getDefault()),BSSID.toLowerCase(Locale.getDefault()))) {
				buffer.append("1");
			} else {
				buffer.append("0");
			}
			if (i < results.size() - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取基站信息
	 */
	@SuppressLint("MissingPermission")
	public static String getGSMORCDMAInfo(Context context) {
		// Builds "cellId_areaCode_0" for GSM or "baseStationId_systemId_networkId" for CDMA, then
		// appends "|cid_lac_0" for each neighbouring cell; a missing permission, a missing SIM or
		// a null cell location gives "".
		if (!checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return "";

		}
		try {
			TelephonyManager telManager = (TelephonyManager) context.
					getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_ABSENT == telManager.getSimState()) {//没有SIM卡
				return "";
			}
			StringBuilder builder = new StringBuilder();
			//获取当前的手机类型 1:GSM ;2:CDMA
			int currentPhType = telManager.getPhoneType();
			// For any phone type other than GSM or CDMA, the builder stays empty and the result
			// holds only the neighbour part, which may itself be "".
			if (TelephonyManager.PHONE_TYPE_GSM == currentPhType) {
				GsmCellLocation gsmCell = (GsmCellLocation) telManager.getCellLocation();
				if (gsmCell == null) {
					return "";
				}

				//基站编号
				builder.append(gsmCell.getCid());
				builder.append("_");
				//位置区域码
				builder.append(gsmCell.getLac());
				builder.append("_");
				// GSM has no third field, so a literal "0" keeps three underscore-separated
				// fields, matching the CDMA form.
				builder.append("0");

			} else if (TelephonyManager.PHONE_TYPE_CDMA == currentPhType) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation)telManager.getCellLocation();
				if (cdmaLocation == null) {
					return "";
				}
				//基站编号
				builder.append(cdmaLocation.getBaseStationId());
				builder.append("_");
				//系统ID
				builder.append(cdmaLocation.getSystemId());
				builder.append("_");
				//网络ID
				builder.append(cdmaLocation.getNetworkId());
			}
			//获取邻区基站信息
			List<NeighboringCellInfo> infoList = telManager.getNeighboringCellInfo();
			StringBuffer sb = new StringBuffer();
			// Newer Android may give null for the neighbours; the serving cell above is kept.
			for (NeighboringCellInfo neighbourCell : infoList != null ? infoList : new ArrayList<NeighboringCellInfo>()) {
				//cid CID:小区码
				//lac LAC:位置区域码
				sb.append("|").append(neighbourCell.getCid()).append("_").append(neighbourCell.getLac()).
						append("_").append("0");
			}
			builder.append(sb.toString());
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";
	}
	/**
	 * 获取移动基站id
	 */
	@SuppressLint("MissingPermission")
	public static String getCid(Context context) {
		// Uses the same permission, SIM and phone-type checks as getGSMORCDMAInfo but returns only
		// the first field as text; other phone types and any exception fall through to "".
		if (!checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return "";

		}
		try {
			TelephonyManager telManager = (TelephonyManager) context.
					getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_ABSENT == telManager.getSimState()) {//没有SIM卡
				return "";
			}
			//获取当前的手机类型 1:GSM ;2:CDMA
			int currentPhType = telManager.getPhoneType();
			if (TelephonyManager.PHONE_TYPE_GSM == currentPhType) {
				GsmCellLocation gsmCell = (GsmCellLocation) telManager.getCellLocation();
				if (gsmCell == null) {
					return "";
				}
				//基站编号
				return String.valueOf(gsmCell.getCid());

			} else if (TelephonyManager.PHONE_TYPE_CDMA == currentPhType) {
				CdmaCellLocation cdmaLocation = (CdmaCellLocation) telManager.getCellLocation();
				if (cdmaLocation == null) {
					return "";
				}
				//CDMA :基站编号
				return String.valueOf(cdmaLocation.getBaseStationId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 获取运营商代码
	 *
	 * @param context
	 * @return
	 */
	public static String getNetWorkOperator(Context context) {
		// Unlike the other telephony readers, there is no permission check and no try block; it
		// returns "" only when there is no SIM, otherwise whatever getNetworkOperator gives.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {//没有SIM卡
			return "";
		}
		return telephonyManager.getNetworkOperator();
	}

	/**
	 * Check that the context package have
	 * the permission given parameter.
	 *
	 * @param context    - Context - the context please
	 * @param permission - String - The permission fully qualified name(ie.: android.Manifest.permission.READ_PHONE_STATE
	 * @return
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Checks the grant held by this app's own package name, so the answer describes the
		// package, not a particular caller.
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		return result;
	}
	/**
	 * 获取IMSI
	 *
	 * @return
	 */
	public static String getIMSI(Context context) {
		// The result is always at least 15 characters: a missing permission or a null subscriber
		// ID becomes fifteen zeros, and a shorter ID is right-padded with zeros, so "46000123"
		// becomes "460001230000000".
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder imsi = new StringBuilder();
		try {
			if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				imsi.append(telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId());
			}
			while (imsi.length() < 15) {//补全到15位
				imsi.append(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			imsi.append("000000000000000");
		}
		return imsi.toString();
	}
	/**
	 * 获取手机IMSI号
	 */
	public static String getSubscriberId(Context context) {
		// Asks for the subscriber ID of the subscription in slot 0, using the int overload above
		// API 21, the long overload at exactly 21 and the no-argument method below 21; the result
		// is null when the permission is missing or anything throws.
		TelephonyManager telMgr = (TelephonyManager) context.
				getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = null;
		try {
			int subId = getSubscriptionId(context, 0);
			if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				Class<?> clz = Class.forName("android.telephony.TelephonyManager");
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					Method subscriberIdMethod = clz.getMethod("getSubscriberId", int.class);
					subscriberId = (String) subscriberIdMethod.invoke(telMgr, subId);
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					Method subscriberIdMethod = clz.getMethod("getSubscriberId", long.class);
					subscriberId = (String) subscriberIdMethod.invoke(telMgr, (long) subId);
				} else {
					subscriberId = telMgr.getSubscriberId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subscriberId;
	}
	/**
	 * 获取subid
	 */
	public static int getSubscriptionId(Context context, int slot) {
		// Returns -1 unless every reflective step succeeds and the slot has an active
		// subscription, and all exceptions are swallowed; otherwise it gets a manager through
		// from(Context), asks for the SubscriptionInfo at the slot and reads its
		// getSubscriptionId.
		int subId = -1;
		try {
			Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = null;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				method = clazz.getDeclaredMethod("getDefaultDataSubscriptionId");
			} else {
				method = clazz.getDeclaredMethod("getDefaultDataSubId");
			}

			method.setAccessible(true);
			((Integer) method.invoke(clazz)).intValue();

			method = clazz.getDeclaredMethod("from", Context.class);
			method.setAccessible(true);
			Object subInfoObj = method.invoke(clazz, context);

			method = clazz.getDeclaredMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class);
			method.setAccessible(true);
			Object activeSubInfo = method.invoke(subInfoObj, slot);
			Class<?> subscriptionInfoClass = Class.forName("android.telephony.SubscriptionInfo");

			if (activeSubInfo != null) {
				method = subscriptionInfoClass.getMethod("getSubscriptionId");
				method.setAccessible(true);
				subId = (Integer) method.invoke(activeSubInfo);

			}
		} catch (Exception e) {
		}
		return subId;
	}

	/**
	 * 获取手机序列号
	 */
	public static String getSerialNumber() {
		// Falls back to the literal "99999999" when SERIAL is null, empty or unreadable.
		String serial = null;
		try {
			serial = android.os.Build.SERIAL;
		} catch (Exception e) {
		}
		return !TextUtils.isEmpty(serial) ? serial : "99999999";

	}

	/**
	 * 获取Aid
	 */
	public static String getAid(Context context) {
		// Reads ANDROID_ID through Settings.System using the Secure key name; the value may be
		// null, which callers such as createFingerprint then concatenate as text.
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns null when READ_PHONE_STATE is missing, "" when there is no SIM or the number is
	 * null, and null again if the telephony call throws.
	 */
	public static String getNativePhoneNumber(Context context) {
		String NativePhoneNumber = null;
		if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {//没有SIM卡
					return "";
				}
				NativePhoneNumber = telephonyManager.getLine1Number() != null ? telephonyManager.getLine1Number() : "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return NativePhoneNumber;
		} else {
			return null;
		}
	}
	/**
	 * 获取手机Android API等级（22、23 ...）
	 *
	 * @return
	 */
	public static int getAndroidSDKVersion() {
		// Parses the string field SDK and returns 0 if it is not numeric.
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用的版本名
	 *
	 * @param context
	 * @return 当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Any failure, including an unknown package, gives ""; a successful lookup can still
		// return a null versionName.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}

	}
	public static String getCurrentUserAgent(Context context){
		try {
			// Before KITKAT, a new WebView is created only to read its user-agent; later versions
			// use the static default. Either path returns null if it throws.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				return new WebView(context).getSettings().getUserAgentString();
			} else {
				return WebSettings.getDefaultUserAgent(context);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Treats a package as installed whenever getInstallerPackageName does not throw
	 * IllegalArgumentException, so a package with a null installer still counts as installed.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			//noinspection deprecation
			context.getPackageManager().getInstallerPackageName(packageName);
			return true;
		} catch (IllegalArgumentException ignored) {
		}
		return false;
	}
	@SuppressLint("NewApi")
	public static String getFingerprint(Context context) {
		// The first call stores the hash under "FINGER_PRINT", so later calls return that stored
		// value even if the device values it was built from change.
		String fingerprint = readFingerprintFromFile(context);
		if (TextUtils.isEmpty(fingerprint)) {
			fingerprint = createFingerprint(context);
		}
		return fingerprint;
	}
	private static String readFingerprintFromFile(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("FINGER_PRINT",null);
	}
	//创建指纹信息
	public static String createFingerprint(Context context) {
		//获取IMEI
		String deviceId = getIMEI(context);

		//获取设备版本信息
		String buildInfo = Build.ID
				+ Build.DISPLAY
				+ Build.PRODUCT
				+ Build.DEVICE
				+ Build.BOARD
				+ Build.CPU_ABI
				+ Build.MANUFACTURER
				+ Build.BRAND
				+ Build.MODEL
				+ Build.BOOTLOADER
				+ Build.HARDWARE
				+ Build.SERIAL
				+ Build.TYPE
				+ Build.TAGS
				+ Build.FINGERPRINT
				+ Build.HOST
				+ Build.USER;

		//生成指纹信息(刚才读取的所有信息)
		String fingerprint = deviceId + buildInfo + getAid(context) + getMAC(context);

		//md5指纹(32位)
		MessageDigest localMD5 = null;
		// The hashed input joins the getIMEI result, the Build fields, ANDROID_ID and getMAC into
		// one string, and a null part appears in it as the text "null".
		try {
			localMD5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		localMD5.update(fingerprint.getBytes());
		byte[] value = localMD5.digest();
		String fpValue = "";
		for (int i = 0; i < value.length; i++) {
			// Masking with 0xff maps signed bytes to 0..255, and values up to 0x0f get a leading
			// "0", so each byte takes two hex digits and the 16-byte digest gives 32 characters;
			// byte -1 becomes "ff", then "FF" after upper-casing.
			int val = value[i] & 0xff;
			if (val <= 0x0f){
				fpValue += "0";
			}
			fpValue += Integer.toHexString(val);
		}
		fpValue =fpValue.toUpperCase();
		//存储指纹
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FINGER_PRINT", fpValue).commit();
		return fpValue;
	}
}
