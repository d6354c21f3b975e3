/*
 * Reports the device's connection kind and mobile operator as short labels for request parameters.
 * getAPNType classifies the active network as "wifi", "4G", "3G", "2G" or "unknow". getProviders
 * combines getNetWork, which names the active network, with getNetWorkList, which collects the
 * distinct names of all networks, and uses the SIM code from getProvidersName when no more than
 * one name is seen. getOperatorName then maps the numeric code to "cmcc", "cu", "ct" or "other".
 * getNetType separately reports whether Wi-Fi or mobile data is connected, and isNetAvailable
 * reduces that result to a boolean.
 */
package com.game.m.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {


    /**
     * 获取当前网络类型
     * @return  wifi、4G、3G、2G，无网络时为 unknow
     */
    public static String getAPNType(Context context) {
        /**
         * 默认状态为unknow
         */
        String netType = "unknow";
        // 获取网络类型
        ConnectivityManager manager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        if(activeNetworkInfo == null){
            return netType;
        } else {
            // 当前网络类型
            int nType = activeNetworkInfo.getType();// 等于0是 移动网络;等于1是wifi
            // An active network that is neither Wi-Fi nor mobile keeps the "unknow" default.
            if(nType ==ConnectivityManager.TYPE_WIFI){//当前使用无线网络
                netType = "wifi";
            } else if(nType ==ConnectivityManager.TYPE_MOBILE){//当前使用2G/3G/4G网络
                int subType = activeNetworkInfo.getSubtype();
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as 4G only when not roaming. A roaming LTE link fails the 3G test as
                // well, because it is not UMTS, HSDPA or EVDO_0, so it is reported as "2G". EVDO_0
                // likewise counts as 3G only when not roaming.
                if(subType == TelephonyManager.NETWORK_TYPE_LTE
                        &&!tm.isNetworkRoaming()){
                    netType ="4G";
                }else if(subType ==TelephonyManager.NETWORK_TYPE_UMTS
                        ||subType ==TelephonyManager.NETWORK_TYPE_HSDPA
                        ||(subType ==TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm.isNetworkRoaming())) {
                    netType ="3G";
                }else{
                    // 其余移动网络都按2G处理
                    netType ="2G";
                }
            }
        }
        return netType;
    }

    /**
     * The operator code is chosen as "1" to "4" and turned into a label at the end. When the
     * active network is mobile, its APN name picks the code directly, and an unlisted APN gives
     * "4". A null or "WIFI" active name falls to the else branch.
     */
    public static String getProviders(Context context){

        String operatorName = null;
        String apnType = getNetWork(context);
        List<String> networks = getNetWorkList(context);


        if(apnType != null && !apnType.equals("WIFI")){// 当前是移动网络，按APN判断
            if(apnType.equals("3gwap") || apnType.equals("uniwap")  || apnType.equals("3gnet") || apnType.equals("uninet")){  // 联通
                operatorName = "2";
            }else if(apnType.equals("cmnet")  || apnType.equals("cmwap")){
                operatorName = "1";
            }else if(apnType.equals("ctnet")  || apnType.equals("ctwap") || apnType.equals("ctlte")){
                operatorName = "3";
            }else{
                operatorName = "4";
            }

        }else {// 获取到的是wifi的状态时

            // With zero or one name, for example only "WIFI", the operator comes from the SIM.
            // getProvidersName's int 0..3 becomes text, and 0 later maps to "other" through the
            // default branch.
            if(networks.size() <= 1){ //如果是单纯的wifi状态时，直接获取当前sim卡
                operatorName = String.valueOf(getProvidersName(context));
            } else{ //如果有非wifi状态的APN，将wifi的列表去掉
                // The names are distinct and number at least two, so removing "WIFI" leaves one or
                // more. The first remaining name decides, and an unmatched APN leaves operatorName
                // null, which getOperatorName treats as "4".
                networks.remove("WIFI");
                String apn = networks.get(0);
                if(apn.equals("3gwap")  || apn.equals("uniwap")
                        || apn.equals("3gnet") || apn.equals("uninet")){
                    operatorName = "2";

                }else if(apn.equals("cmnet")  || apn.equals("cmwap")){
                    operatorName = "1";
                }else if(apn.equals("ctnet")  || apn.equals("ctwap") || apn.equals("ctlte")){
                    operatorName = "3";
                }
            }
        }
        operatorName = getOperatorName(operatorName);
        return operatorName;
    }


    /**
     * Maps null and any unlisted code to "other". The null check must come first because a switch
     * on a null String throws NullPointerException.
     */
    public static String getOperatorName(String operatorName) {
        if (null == operatorName) {
            operatorName = "4";
        }
        switch (operatorName) {
            case "1":
                operatorName = "cmcc";
                break;
            case "2":
                operatorName = "cu";
                break;
            case "3":
                operatorName = "ct";
                break;
            default:
                operatorName = "other";
                break;
        }
        return operatorName;
    }

    /**
     * Returns "WIFI" when the active network is Wi-Fi and otherwise its extra info, which
     * getProviders compares against APN names. Returns null when nothing is active and available.
     */
    public static String getNetWork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String netWorkName = null;
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getTypeName().equals("WIFI")) {
                netWorkName = networkInfo.getTypeName();
            } else {
                netWorkName = networkInfo.getExtraInfo();
            }
        }
        return netWorkName;
    }


    /**
     * Names each network the same way getNetWork does, skipping null names and duplicates, so two
     * entries with the same APN appear once. A null array gives an empty list.
     */
    public static List<String> getNetWorkList(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        String netWorkName = null;
        List<String> names = new ArrayList<String>();
        if(networkInfos==null)
            return names;
        for(int i = 0;i < networkInfos.length;i++){
            NetworkInfo networkInfo = networkInfos[i];

            if(networkInfo.getTypeName().equals("WIFI")){
                netWorkName = networkInfo.getTypeName();
            }else{
                netWorkName = networkInfo.getExtraInfo();
            }
            if(netWorkName != null){
                if(!names.contains(netWorkName)){
                    names.add(netWorkName);
                }
            }
        }
        return names;
    }
	
	
	/*
	 运营商编号：
	 0 未知
	 1 移动
	 2 联通
	 3 电信
	 */
    public static int getProvidersName(Context context) {
        // Stays 0 when READ_PHONE_STATE is missing, no SIM code is found, the prefix is unlisted,
        // or a telephony call throws.
        int MNOType = 0;
        if (DeviceUtils.checkPermission(context,Manifest.permission.READ_PHONE_STATE)) {
            try {
                String IMSI_DILI = null;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getSimOperator()获取SIM卡信息
                IMSI_DILI = telephonyManager.getSimOperator();
                // The SIM operator value is tried first and the subscriber ID is the fallback; the
                // same prefix checks are then applied to whichever value was found.
                if (IMSI_DILI == null || IMSI_DILI.equals("")) {
                    IMSI_DILI= telephonyManager.getSubscriberId();
                }
                if (IMSI_DILI == null  || IMSI_DILI.equals("")) {
                    LogUtil.i("llll", "未检测到sim卡信息!");
                }
                // An empty string passes this check but matches no prefix, so the result stays 0.
                if (IMSI_DILI != null){
                    // 中国移动
                    if(IMSI_DILI.startsWith("46000"))
                    {
                        MNOType = 1; //CMCC
                    }
                    //中国移动
                    else if(IMSI_DILI.startsWith("46002"))
                    {
                        MNOType = 1;
                    }
                    //中国联通
                    else if(IMSI_DILI.startsWith("46001"))
                    {
                        MNOType = 2;
                    }
                    //中国电信
                    else if(IMSI_DILI.startsWith("46003"))
                    {
                        MNOType = 3;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return MNOType;
    }


    /**
     * True only when slot 0 of getNetType holds "1" for mobile data or "2" for Wi-Fi.
     */
    public static boolean isNetAvailable(Context context){
        //0:未联网；1：数据流量联网；2：Wifi联网
        if("1".equals(getNetType(context)[0])||"2".equals(getNetType(context)[0])){
            return true;
        }
        return false;
    }
    /**
     * Slot 0 holds "2" for connected Wi-Fi, "1" for connected mobile data, and "Unknown"
     * otherwise. Slot 1 holds the mobile subtype name, and only in the mobile case. Wi-Fi is
     * checked first, so when both are connected the result is "2".
     */
    public static String[] getNetType(Context context){
        //0:未联网；1：数据流量联网；2：Wifi联网
        String[] netType = new String[]{"Unknown","Unknown"};
        try {
            // Without ACCESS_NETWORK_STATE the connectivity queries would throw a
            // SecurityException, so the method returns "Unknown" early instead.
            boolean hasPermission = (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                netType[0] = "Unknown";
                return netType;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager==null){
                netType[0] = "Unknown";
                return netType;
            }
            // WIFI
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED){
                netType[0] = "2";
                return netType;
            }

            // 数据流量
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(mobileNetworkInfo!=null&&mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED){
                netType[0] = "1";
                netType[1] = mobileNetworkInfo.getSubtypeName();
                return netType;
            }

            return netType;
        } catch (Exception e) {
            // Any exception returns the array as it stands, normally with both slots "Unknown".
            return netType;
        }
    }


}
