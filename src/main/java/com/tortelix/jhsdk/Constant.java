/*
 * Holds shared string and integer constants: platform identifiers, SharedPreferences keys, report
 * endpoint URLs, numeric ad-type codes and ad-format suffix strings, plus a request-type enum. It
 * has no behavior of its own.
 */
package com.tortelix.jhsdk;

public class Constant {

    /**
     * Platform identifier strings. PLATFORM_TYPE_WY is the numeric-looking "163", which is kept as
     * a string like the rest.
     */
    public static final String PLATFORM_TYPE_TORTELIX = "tortelix";
    public static final String PLATFORM_TYPE_GDT = "gdt";
    public static final String PLATFORM_TYPE_BAIDU = "baidu";
    public static final String PLATFORM_TYPE_WY = "163";
    public static final String PLATFORM_TYPE_QH = "qihu";
    public static final String PLATFORM_TYPE_SIGMOB = "sigmob";
    public static final String PLATFORM_TYPE_MTG = "rayjump";
    public static final String PLATFORM_TYPE_SNS = "snssdk";
    public static final String PLATFORM_TYPE_SG = "sogou";
    public static final String PLATFORM_TYPE_WB = "weibo";
    public static final String PLATFORM_TYPE_KUAISHOU = "kuaishou";
    public static final String PLATFORM_TYPE_ONEWAY = "oneway";
    public static final String API_VERSION = "2.0.0";
    /**
     * Key names for locally stored values. OAID is the key that SDKConfiguration.Builder uses to
     * save and read the device OAID in SharedPreferences.
     */
    public static final String APP_LIST_STATUS = "APP_LIST_STATUS";
    public static final String APP_LIST_REPORT_TIME = "APP_LIST_REPORT_TIME";
    public static final String OAID = "OAID";

    /**
     * HTTP_URL_V2 is the SDK request endpoint. The URLs after it each receive one kind of report:
     * click, request, show, video start, video complete, video error, video load success, video
     * skip and installed app list.
     */
    public static final String HTTP_URL_V2 = "https://api.adnet.example/v2/sdk";
    public static final String CLICK_REPORT_URL = "https://c.r.adnet.example/";
    public static final String REQUEST_REPORT_URL = "https://r.r.adnet.example/";
    public static final String SHOW_REPORT_URL = "https://i.r.adnet.example/";
    public static final String VIDEO_START_PLAY_REPORT_URL= "https://vp.r.adnet.example/";
    public static final String VIDEO_COMPLETE_PLAY_REPORT_URL= "https://vcp.r.adnet.example/";
    public static final String VIDEO_ERROR_PLAY_REPORT_URL= "https://ve.r.adnet.example/";
    public static final String VIDEO_LOAD_SUCCESS_REPORT_URL= "https://vl.r.adnet.example/";
    public static final String VIDEO_SKIPPED_PLAY_REPORT_URL= "https://vs.r.adnet.example/";
    public static final String INSTALL_APP_LIST_URL= "https://ail.r.adnet.example/";

    /**
     * Numeric ad-type codes run from 1 to 7, with reward video set apart at 13 further down.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INT = 2;
    public static final int AD_TYPE_SCORE = 3;
    public static final int AD_TYPE_RECOMMEND = 4;
    public static final int AD_TYPE_MOVICE = 5;
    public static final int AD_TYPE_SPLASH = 6;
    public static final int AD_TYPE_NATIVE = 7;
    /**
     * Suffix strings, one per ad format: interstitial, banner, splash ("spread"), native and
     * template native, with reward video and full-screen video defined below.
     */
    public static final String INSTL_SUFFIX = "_instl";
    public static final String BANNER_SUFFIX = "_banner";
    public static final String SPREAD_SUFFIX = "_spread";
    public static final String NATIVE_SUFFIX = "_native";
    public static final String NATIVE_TEMP_SUFFIX = "_tempnative";
    public static final String URL_FIRST = "LONGxYUN";

    public static final int REQUEST_SUCCESS_CODE = 0;
    public static final String URL_END = "YUNfLONG";
    public static final String REWARD_VIDEO_SUFFIX = "_rewardvideo";
    public static final int AD_TYPE_REWARD_VIDEO = 13;
    public static final String FULLSCREEN_VIDEO_SUFFIX = "_fullscreenvideo";
    /**
     * Two request kinds: ad initialisation and ad reporting.
     */
    public enum REQUEST_TYPE{
        INIT_AD,REPORT_AD
    }
}
