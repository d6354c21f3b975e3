/*
 * Bridges the Cocos JavaScript game to Android ad, analytics and utility services through static
 * methods that the game script calls. Most calls check that `app` is set, then post their work to
 * that activity's UI thread. Ad unit keys are read per placement from the manifest's application
 * meta-data. Video outcomes reach the game in two ways: `videostatus`, which is read through
 * `checkVideoStatus`, and a `cc.video_callback` call evaluated on the GL thread. `clickTime`,
 * `sp`, `format` and the counters are static state shared by every request, so overlapping
 * requests affect one another.
 */
package com.game.m;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.embedapplog.GameReportHelper;
import com.game.m.util.AdUtils;
import com.game.m.util.AliYunLogUtil;
import com.game.m.util.FullScreenVideoListener;
import com.game.m.util.LogUtil;
import com.game.m.util.NetworkUtils;
import com.game.m.util.ParamUtil;
import com.game.m.util.SharedPreferencesUtil;
import com.game.m.util.ToastUtils;
import com.game.m.util.download.ApkDownloadUtil;
import com.ly.gamecash.EventInterface;
import com.ly.gamecash.GameTools;
import com.ly.statistics.LYClickManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.manager.AdViewBannerManager;
import com.tortelix.jhsdk.manager.AdViewInterManager;
import com.tortelix.jhsdk.manager.AdViewNativeTemplateManager;
import com.tortelix.jhsdk.manager.AdViewRewardVideoManager;
import com.tortelix.jhsdk.manager.AdViewSplashManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Holds only static members, so all state is process-wide and is shared by every caller on every
 * thread.
 */
public class GameAction {

    /**
     * Created lazily by `createTool`. It gives the yyyyMMdd day string used as the prefix of
     * counter keys in `sp`; `isNewUser` parses the same string as an integer.
     */
    public static SimpleDateFormat format;

    public static final String TAG = "GameAction";

    /**
     * The activity through which UI work, dialogs and new screens go. Most public methods do
     * nothing while it is null.
     */
    public static MainActivity app;

    /**
     * Set to true just before an ad is shown or one of this class's own screens is opened. Nothing
     * in this class sets it back to false.
     */
    public static boolean isSelfActivity = false;

    /**
     * Key of the most recent video request. The load callbacks show the ad under this same key.
     */
    public static String currentVideoKey;

    /**
     * The "video_times" preferences. The key `day` holds the day's total of loaded videos, and
     * `day_location` holds the count for one placement.
     */
    public static SharedPreferences sp;

    private static String devicesInfo;
    /**
     * Throttle timestamp shared by `showVideo` (3000 ms window) and `showFullScreenVideo` (2000 ms
     * window), so a request of either kind also blocks the other for that window.
     */
    private static long clickTime = 0;
    private static long videoCloseTime = 0;
    /**
     * Time of the last splash that `isShowSplash` allowed. Starting at 0 makes the first check
     * pass.
     */
    private static long lastSplashTime = 0;
    /**
     * Placement of the latest request. The load callbacks read it to build the per-placement
     * counter key.
     */
    private static String currentLocation;

    private static boolean phaseTwo;
    private static int adclickTime;
    /**
     * Values set in this class: 0 reset or idle, 1 request in progress, 2 video finished, -1 no
     * network, no key or load failure, -2 full-screen error or skip.
     */
    public static int videostatus;
    private static int getVideoKeyTimes;
    private static int level;

    /**
     * Cached once they are non-empty, so the meta-data lookups for them happen again only while
     * they are still empty.
     */
    private static String fullKey1, fullKey2;

    /**
     * Last reported error message and when it was sent. `reprotError` uses them to drop repeats.
     */
    private static String mReportError;
    private static long mReportErrorTime;

    /**
     * Looks up meta-data "TORTELIX_VIDEO_KEY_" followed by the upper-cased placement, so "gg_1"
     * reads TORTELIX_VIDEO_KEY_GG_1. Returns "" when `app` is null, the placement is empty or the
     * lookup throws. Returns null when the bundle has no such entry.
     */
    private static String getVideoKey(String location){
        String key = "";
        if(GameAction.app == null || TextUtils.isEmpty(location))return key;
        getVideoKeyTimes++;
        try {
            ApplicationInfo info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
            key = info.metaData.getString("TORTELIX_VIDEO_KEY_"+location.toUpperCase(Locale.getDefault()));
            LogUtil.i(TAG,"getVideoKey("+location+"):"+key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Returns the TORTELIX_BANNER_KEY meta-data value. Any exception, including missing meta-data,
     * is logged and gives "".
     */
    static String getBannerKey(){
        if(GameAction.app != null){
            ApplicationInfo info;
            try {
                info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
                return   info.metaData.getString("TORTELIX_BANNER_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Catches only NameNotFoundException, so any other exception from the lookup reaches the
     * caller. A missing entry gives null.
     */
    static String getSplashKey(){
        if(GameAction.app != null){
            ApplicationInfo info;
            try {
                info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
                return   info.metaData.getString("TORTELIX_SPLASH_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads TORTELIX_INTER_KEY and gives "" on any exception. `initygAD` and `showInterstitialAd`
     * each read it fresh.
     */
    private static String getInterKey(){
        if(GameAction.app == null)return "";
        try {
            ApplicationInfo info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData.getString("TORTELIX_INTER_KEY");
            LogUtil.i(TAG,"getInterKey():"+key);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads TT_FULLSCREEN_SPLASH_KEY. Only NameNotFoundException is caught here.
     */
    public static String getFullScreenSplashKey() {
        if(GameAction.app == null)return "";
        try {
            ApplicationInfo info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("TT_FULLSCREEN_SPLASH_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds "TORTELIX_BIG_IMAGE_KEY_" plus the upper-cased placement. A null placement throws
     * inside the try block and returns "".
     */
    static String getBigImageKey(String location){
        String key = "";
        if(GameAction.app != null){
            ApplicationInfo info;
            try {
                info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
                key =   info.metaData.getString("TORTELIX_BIG_IMAGE_KEY_"+location.toUpperCase(Locale.getDefault()));
                LogUtil.i(TAG,"getBigImageKey("+location+"):"+key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Loads each full-screen key only while its cached value is empty, then picks one of the two
     * at random. Lookup failures, including a null meta-data bundle, give "".
     */
    private static String getFullScreenKey(){
        if(GameAction.app == null)return "";
        try {
            ApplicationInfo info = GameAction.app.getPackageManager().getApplicationInfo(GameAction.app.getPackageName(), PackageManager.GET_META_DATA);
            if(TextUtils.isEmpty(fullKey1))
                fullKey1 = info.metaData.getString("TT_FULLSCREEN_KEY_1");
            if(TextUtils.isEmpty(fullKey2))
                fullKey2 = info.metaData.getString("TT_FULLSCREEN_KEY_2");
            // `Math.random()` is in [0,1), so doubling and truncating gives 0 or 1 with equal
            // odds. For example, 0.73 becomes 1.46, which truncates to 1 and picks `fullKey2`.
            int index = (int) (Math.random()*2.0d);
            return index == 0 ? fullKey1 : fullKey2;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
        return "";
    }

    /**
     * Idempotent lazy setup of `sp` and `format`. It needs `app` to be non-null the first time
     * `sp` is created, so every counter method calls it before touching either field.
     */
    private static void createTool(){
        if(sp == null)
            sp = GameAction.app.getSharedPreferences("video_times", Context.MODE_PRIVATE);
        if(format == null)
        format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    }

    /**
     * Initializes each ad manager with the activity-built configuration and each placement key,
     * then preloads the native template placements after a delay. `app` must be assigned first;
     * the init calls do not check for null.
     */
    public static void initygAD(){
        SDKConfiguration configuration = new SDKConfiguration.Builder(app).build();
        AdViewSplashManager.getInstance(app).init(configuration, getSplashKey());
        AdViewBannerManager.getInstance(app).init(configuration, getBannerKey());
        AdViewInterManager.getInstance(app).init(configuration, getInterKey());
        // Every reward placement is initialized on the same singleton manager, one call per key,
        // using the same configuration.
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_1"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_3"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_4"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_5"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_7"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_8"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_10"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_12"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_13"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_14"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_15"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_17"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_18"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_19"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_20"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_21"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_22"));
        AdViewRewardVideoManager.getInstance(app).init(configuration, getVideoKey("GG_31"));

        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_2"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_6"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_9"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_11"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_16"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_23"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_24"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_25"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_26"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_27"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_28"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_29"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_30"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_32"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_33"));
        AdViewNativeTemplateManager.getInstance(app).init(configuration, getBigImageKey("GG_34"));
        // Runs on the main looper 1500 ms later, after the native template manager has received
        // its init calls above. It loads the same placement keys again through `AdUtils`.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_2"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_6"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_9"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_11"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_16"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_23"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_24"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_25"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_26"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_27"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_28"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_29"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_30"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_32"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_33"), 1);
                AdUtils.loadImaTempAd(app, getBigImageKey("GG_34"), 1);
            }
        }, 1500);

    }

    /**
     * Single listener shared by every reward video request. Load marks the video as counted and
     * shows it, close reports success, and failure reports failure, so the game learns the result
     * only through `videostatus` and `cc.video_callback`.
     */
    private static final AdViewRewardVideoListener ygListener = new AdViewRewardVideoListener() {
        @Override
        public void onAdRewardVideoCached(String s) {
            LogUtil.i(TAG,"showVideo():onAdRewardVideoCached("+s+")");
        }

        @Override
        public void onAdRewardVideoComplete(String s) {
            onEvent("jlspbfwc");
            LogUtil.i(TAG,"showVideo():onAdRewardVideoComplete("+s+")");
        }

        @Override
        public void onAdRewardVideoReward(String s) {
            LogUtil.i(TAG,"showVideo():onAdRewardVideoReward("+s+")");
        }

        @Override
        public void onAdClick(String s) {
            LogUtil.i(TAG,"showVideo():onAdClick("+s+")");
        }

        // Flags the display as this app's own screen before the ad's activity takes over.
        @Override
        public void onAdDisplay(String s) {
            isSelfActivity = true;
            LogUtil.i(TAG,"showVideo():onAdDisplay("+s+")");
        }

        // Success is reported on close, not on completion. Completion only sends an analytics
        // event.
        @Override
        public void onAdClose(String s) {
            videoCloseTime = System.currentTimeMillis();
            LogUtil.i(TAG,"showVideo():onAdClose("+s+")");
            videostatus = 2;
            videoCallback(true);
        }

        // Counts the load before showing. For placement GG_1 with 2 plays stored for today, key
        // `day_GG_1` becomes 3 and the day total also goes up by one. It then closes the progress
        // dialog and shows the cached ad under `currentVideoKey`.
        @Override
        public void onAdRecieved(String s) {
            videoCloseTime = System.currentTimeMillis();
            createTool();
            String time = format.format(new Date());
            int times = sp.getInt(time+"_"+currentLocation,0);
            times++;
            sp.edit().putInt(time+"_"+currentLocation,times).apply();
            int alltimes = sp.getInt(time,0);
            alltimes++;
            sp.edit().putInt(time,alltimes).apply();
            app.dimissProgressDialog();
            LogUtil.i(TAG,"showVideo():onAdRecieved("+s+")");
            AdViewRewardVideoManager.getInstance(app).showRewardVideo(app,currentVideoKey);
            adclickTime ++;
        }

        // Closes the dialog opened in `showVideo` and reports failure with status -1.
        @Override
        public void onAdFailed(String s) {
            app.dimissProgressDialog();
            LogUtil.i(TAG,"showVideo():onAdFailed("+s+")");
            videostatus = -1;
            videoCallback(false);
        }
    };

    /**
     * Runs on the GL thread because the JavaScript engine must be called there. The boolean is
     * joined into the script as the literal true or false.
     */
    private static void videoCallback(final boolean playStatus){
        LogUtil.i(TAG,"videoCallback("+playStatus+")");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.video_callback("+playStatus+")");
            }
        });
    }

    /**
     * Caches the first non-null parameter string, so later calls skip `ParamUtil`.
     */
    public static String getDevicesInfo() {
        if(devicesInfo == null)
        devicesInfo = ParamUtil.getParem(app);
        LogUtil.i(TAG,"getDevicesInfo():"+devicesInfo);
        return devicesInfo;
    }

    /**
     * Expects JSON such as {"member":{"is_new_user":1}}. Only the value 1 sends a registration
     * report. Malformed JSON or missing fields are caught and only logged.
     */
    public static void advertiseInfo(String jsonStr) {
        LogUtil.i(TAG, "advertiseInfo(" + jsonStr + ")");
        try {
            JSONObject infoObject = new JSONObject(jsonStr);
            JSONObject memberObject = infoObject.getJSONObject("member");
            int newUser = memberObject.getInt("is_new_user");
            if (newUser == 1) {
                GameReportHelper.onEventRegister("self", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connected() {
    }

    /**
     * Allows a splash at most once per 30000 ms. With calls at t, t+20 s and t+31 s, the results
     * are true, false and true, because a refused call leaves `lastSplashTime` unchanged.
     */
    public static boolean isShowSplash() {
        long now = System.currentTimeMillis();
        if(now - lastSplashTime > 30000){
            lastSplashTime = now;
            return true;
        }
        return false;
    }

    /**
     * Requests with an empty placement, requests within 3000 ms of the last accepted request of
     * either kind, and requests while `app` is null return without any callback. `currentLocation`
     * is still overwritten in all three cases.
     */
    public static void showVideo(String location) {
        long now = System.currentTimeMillis();
        currentLocation = location;
        LogUtil.i(TAG,"showVideo("+location+")");
        if(TextUtils.isEmpty(location))return;
        if(now - clickTime > 3000 && GameAction.app != null){
            clickTime = now;
            // With no network, failure is reported at once from the calling thread. `clickTime`
            // has already been updated, so a retry within 3 s is ignored.
            if(!NetworkUtils.isNetAvailable(app)){
                videostatus = -1;
                videoCallback(false);
                return;
            }

            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videostatus = 1;
                    onEvent("chufajilishipin");
                    try{
                        // `newUserDay` holds the integer that `isNewUser` stored, so equality with
                        // today's parsed date means the user is on their first day. Any exception
                        // is swallowed so the request still goes ahead.
                        int newUserDay = (int) SharedPreferencesUtil.getData(app, "newUserDay", 0);
                        createTool();
                        String today = format.format(new Date());
                        if(newUserDay == Integer.parseInt(today)){
                            onEvent("xinyonghuchufajilishipin");
                        }
                    }catch (Exception e){
                    }

                    // The dialog stays up until a load, failure or missing-key path closes it.
                    app.showProgressDialog();

                    currentVideoKey = getVideoKey(currentLocation);

                    // With no key for the location, the dialog is closed, a toast is shown and the
                    // request is reported as failed, as when the ad fails to load.
                    if (!TextUtils.isEmpty(currentVideoKey)) {
                        AdViewRewardVideoManager.getInstance(app).requestAd(app, currentVideoKey, ygListener);
                    } else {
                        app.dimissProgressDialog();
                        ToastUtils.showShort(MyApp.getApp(), "广告KEY为NULL");
                        videostatus = -1;
                        videoCallback(false);
                    }
                }
            });
        }
    }

    /**
     * Works like `showVideo`, but with a 2000 ms throttle and no empty-placement check. The key is
     * one of the two full-screen keys picked at random, and it is passed on even when empty, so
     * failures arrive through `fullScreenVideoListener`.
     */
    public static void showFullScreenVideo(String location){
        long now = System.currentTimeMillis();
        currentLocation = location;
        LogUtil.i(TAG,"showFullScreenVideo("+location+")");
        if(now - clickTime > 2000 && GameAction.app != null){
            clickTime = now;
            if(!NetworkUtils.isNetAvailable(app)){
                videostatus = -1;
                videoCallback(false);
                return;
            }

            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videostatus = 1;
                    onEvent("chufajilishipin");
                    try{
                        int newUserDay = (int) SharedPreferencesUtil.getData(app, "newUserDay", 0);
                        createTool();
                        String today = format.format(new Date());
                        if(newUserDay == Integer.parseInt(today)){
                            onEvent("xinyonghuchufajilishipin");
                        }
                    }catch (Exception e){
                    }

                    app.showProgressDialog();

                    currentVideoKey = getFullScreenKey();

                    AdUtils.loadFullScreenVideo(app, currentVideoKey,fullScreenVideoListener);
                }
            });
        }
    }

    /**
     * Success is reported only on video completion. Errors and skips report -2, and close alone
     * sends nothing to the game.
     */
    private static final FullScreenVideoListener fullScreenVideoListener = new FullScreenVideoListener() {
        @Override
        public void onError(int code, String message, String adn) {
            videostatus = -2;
            videoCallback(false);
            LogUtil.i(TAG,"showFullScreenVideo():onError("+adn+")");
            app.dimissProgressDialog();

        }

        @Override
        public void onFullScreenVideoCached(String adn) {
        }

        // Increments the same daily per-placement and total counters as the reward path, closes
        // the dialog, and then calls the reward video manager's show method with
        // `currentVideoKey`.
        @Override
        public void onFullScreenVideoAdLoad(String adn) {
            videoCloseTime = System.currentTimeMillis();
            createTool();
            String time = format.format(new Date());
            int times = sp.getInt(time+"_"+currentLocation,0);
            times++;
            sp.edit().putInt(time+"_"+currentLocation,times).apply();
            int alltimes = sp.getInt(time,0);
            alltimes++;
            sp.edit().putInt(time,alltimes).apply();

            app.dimissProgressDialog();
            LogUtil.i(TAG,"showFullScreenVideo():onFullScreenVideoAdLoad("+adn+")");
            AdViewRewardVideoManager.getInstance(app).showRewardVideo(app,currentVideoKey);

            adclickTime ++;
        }

        // Marks the ad screen as this app's own before it covers the game.
        @Override
        public void onAdShow(String adn) {
            isSelfActivity = true;
            LogUtil.i(TAG,"showFullScreenVideo():onAdShow("+adn+")");
        }

        @Override
        public void onAdVideoBarClick(String adn) {
            LogUtil.i(TAG,"showFullScreenVideo():onAdVideoBarClick("+adn+")");
        }

        @Override
        public void onAdClose(String adn) {
            videoCloseTime = System.currentTimeMillis();
            LogUtil.i(TAG,"showFullScreenVideo():onAdClose("+adn+")");

        }

        @Override
        public void onVideoComplete(String adn) {
            videostatus = 2;
            LogUtil.i(TAG,"showFullScreenVideo():onVideoComplete("+adn+")");
            videoCallback(true);
        }

        @Override
        public void onSkippedVideo(String adn) {
            videostatus = -2;
            videoCallback(false);
            LogUtil.i(TAG,"showFullScreenVideo():onSkippedVideo("+adn+")");
        }
    };

    /**
     * Today's loaded-video count for one placement. It is 0 when `app` is null or nothing is
     * stored.
     */
    public static int getVideoPlayTimes(String location) {
        int times = 0;
        if(app != null){
            createTool();
            String time = format.format(new Date());
            times = sp.getInt(time+"_"+location,0);
            LogUtil.i(TAG,"getVideoPlayTimes("+location+"):"+times);
        }
        return times;
    }

    /**
     * Returns today's total plus one, so 4 stored gives 5. It returns 0, not 1, when `app` is
     * null.
     */
    public static int getVideoPlayTimes() {
        int times = 0;
        if(app != null){
            createTool();
            String time = format.format(new Date());
            times = sp.getInt(time,0);
            LogUtil.i(TAG,"getVideoPlayTimes():"+times);
            times++;
        }
        return times;
    }

    /**
     * Returns and clears the number of video loads counted by the load callbacks since the last
     * call.
     */
    public static int getAdClickTimes() {
        int result = adclickTime;
        adclickTime = 0;
        LogUtil.i(TAG,"getAdClickTimes():"+result);
        return result;
    }

    /**
     * Returns the status and then clears it unless a request is still pending (1). A final result
     * of 2, -1 or -2 is therefore seen once; for example, after a close, the first call returns 2
     * and the next returns 0.
     */
    public static int checkVideoStatus() {
        int status = videostatus;
        if(videostatus != 1)
            videostatus = 0;
        LogUtil.i(TAG,"checkVideoStatus():"+status);
        return status;
    }

    /**
     * Sends the sign-in to the game analytics agent on the UI thread. It is dropped while `app` is
     * null.
     */
    public static void onLogin(final String id) {
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"onLogin("+id+")");
                    UMGameAgent.onProfileSignIn(id);
                }
            });
        }
    }

    /**
     * Sends the level start to game analytics on the UI thread.
     */
    public static void startLevel(final String level) {
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"startLevel("+level+")");
                    UMGameAgent.startLevel(level);
                }
            });
        }
    }

    /**
     * Sends the level finish; it is paired with `startLevel` by the same level string.
     */
    public static void finishLevel(final String level) {
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"finishLevel("+level+")");
                    UMGameAgent.finishLevel(level);
                }
            });
        }
    }

    /**
     * Stores today's yyyyMMdd as an integer under `newUserDay`, overwriting any earlier value. The
     * video methods compare against it.
     */
    public static void isNewUser(){
        LogUtil.i(TAG,"isNewUser()");
        createTool();
        String today = format.format(new Date());
        try{
            int day = Integer.parseInt(today);
            SharedPreferencesUtil.saveData(app, "newUserDay", day);
        }catch (Exception e){

        }
    }

    /**
     * Sends the event to both analytics sinks on the UI thread. Events are dropped while `app` is
     * null.
     */
    public static void onEvent(final String event) {
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"onEvent("+event+")");
                    UMGameAgent.onEvent(app.getApplicationContext(), event);
                    LYClickManager.onEvent(event);
                }
            });
        }
    }

    /**
     * Logs the event before the null check, then sends the event and its value to game analytics
     * on the UI thread.
     */
    public static void onEventValue(final String event,final int value) {
        LogUtil.i(TAG,"onEventValue("+event+", "+value+")");
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMGameAgent.onEventValue(app.getApplicationContext(), event,null,value);
                }
            });
        }
    }

    /**
     * Skips the call when the activity is finishing or destroyed, so no UI work is posted to a
     * dead activity.
     */
    public static void showBanner() {
        LogUtil.i(TAG,"showBanner()");
        if(app != null && !app.isFinishing() && !app.isDestroyed()){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.showBanner();
                }
            });
        }
    }

    public static void hideBanner() {
        LogUtil.i(TAG,"hideBanner()");
        if(app != null && !app.isFinishing() && !app.isDestroyed()){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.hideBanner();
                }
            });
        }
    }

    /**
     * Reads the interstitial key at show time and shows the ad only while the activity is alive.
     */
    public static void showInterstitialAd() {
        LogUtil.i(TAG,"showInterstitialAd()");
        if(app != null && !app.isFinishing() && !app.isDestroyed()){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdUtils.showInterAD(app,getInterKey());
                }
            });
        }
    }

    /**
     * Opens `WebViewActivity` with the URL in the "URL" extra. NEW_TASK is added to the intent,
     * and `isSelfActivity` is set before launching.
     */
    public static void clickFloat(final String url) {
        LogUtil.i(TAG,"clickFloat("+url+")");
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isSelfActivity = true;
                    Intent intent = new Intent(app, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                }
            });
        }
    }

    /**
     * Performs the same launch as `clickFloat` for the given URL.
     */
    public static void getUrl(final String url) {
        LogUtil.i(TAG,"getUrl("+url+")");
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isSelfActivity = true;
                    Intent intent = new Intent(app, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the event and then tries to open the installed package. It downloads from the URL only
     * when the package could not be opened and the URL is non-empty.
     */
    public static void downLoadApp(final String packageName, final String url) {
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEvent("yinliu");
                    boolean isExist = ApkDownloadUtil.openApp(app, packageName);
                    if (!isExist) {
                        if(TextUtils.isEmpty(url))return;
                        ApkDownloadUtil.getInstance().downLoad(app, url);
                    }
                }
            });
        }
    }

    /**
     * Posts to the UI thread without checking `app`, passing top, left, width, height and
     * placement to the activity.
     */
    public static void showBigImageAd(final String location, final int top, final int left, final int bottom, final int right, final int width, final int height) {
        LogUtil.i(TAG,"showBigImageAd("+location+", "+top+", "+left+", "+bottom+", "+right+", "+width+", "+height+")");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.showBigImage(top,left,width,height,location);
            }
        });
    }

    /**
     * Asks the activity to remove the native image ad on the UI thread.
     */
    public static void closeBigImageAd() {
        LogUtil.i(TAG,"closeBigImageAd()");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.hideBigImage();
            }
        });
    }

    /**
     * Opens the feedback screen with freshly read device parameters and marks it as this app's own
     * activity.
     */
    public static void goFeedback(String uid) {
        LogUtil.i(TAG,"goFeedback("+uid+")");
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isSelfActivity = true;
                    GameTools.openFeedbackActivity(app,uid,ParamUtil.getParem(app));
                }
            });
        }
    }

    /**
     * Drops a message identical to the last reported one within 10000 ms of that report. Reports
     * at t, t+6 s and t+12 s give send, drop and send, because only sent reports update the stored
     * time. The dedupe fields are updated on the calling thread.
     */
    public static void reprotError(final String msg) {
        if(TextUtils.isEmpty(msg))return;
        boolean isReport = true;
        long now = System.currentTimeMillis();
        if(mReportError != null && mReportError.equals(msg) && now <= (mReportErrorTime+10000)){
            isReport = false;
        }
        LogUtil.i(TAG,"reportError(isReport:"+isReport+")");
        if(isReport && app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG,"reportError("+msg+")");
                    AliYunLogUtil.getInstance().asyncUploadLog(msg);
                    MobclickAgent.reportError(MyApp.getApp(),msg);
                }
            });
            mReportError = msg;
            mReportErrorTime = now;
        }
    }

    /**
     * Passes `eventInterface`, so events raised by the cash module go to this class's analytics
     * methods. Nothing is initialized while `app` is null.
     */
    public static void initCash(String host, String fenhongHost, String agentName, String sct){
        LogUtil.i(TAG,"initCash("+host+", "+fenhongHost+", "+agentName+", "+sct+")");
        if(app != null)
        GameTools.init(app,host,fenhongHost,agentName,sct,eventInterface,"","");
    }

    /**
     * Opens the cash screen on the UI thread with the user id, cash type and current device
     * parameters.
     */
    public static void goCash(final String userid, final String cashType){
        LogUtil.i(TAG,"goCash("+userid+", "+cashType+")");
        if(app != null){
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isSelfActivity = true;
                    GameTools.openCashActivity(app,userid,cashType,ParamUtil.getParem(app));
                }
            });

        }
    }

    /**
     * Forwards cash module events to `onEvent` and `onEventValue`, so they reach the same
     * analytics sinks as game events.
     */
    private static final EventInterface eventInterface = new EventInterface() {
        @Override
        public void onEvent(String event) {
            GameAction.onEvent(event);
        }

        @Override
        public void onEvent(String event, int value) {
            if(app != null){
                GameAction.onEventValue(event,value);
            }
        }

    };

}
