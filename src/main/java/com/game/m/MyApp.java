/*
 * Application class that publishes its instance through getApp() and, when init() is called, sets
 * up analytics, crash reporting, attribution, downloads and a lifecycle hook, all tagged with one
 * distribution channel. onCreate only installs a default TLS socket factory and stores the
 * instance; it does not call init(), so SDK setup happens only when other code invokes it. init()
 * reads the channel first because every later step takes it. It reads the debug-file flag before
 * the first LogUtil call, so that flag is already in effect.
 */
package com.game.m;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.game.m.util.LogUtil;
import com.game.m.util.download.DownloadComplateReceiver;
import com.liulishuo.filedownloader.FileDownloader;
import com.ly.statistics.LYClickManager;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MyApp extends Application {
    private static final String TAG = "MyApp";

    /**
     * Assigned in onCreate, so getApp() returns null if read before the Application has been
     * created.
     */
    private static MyApp app;
    /**
     * Wall-clock milliseconds of the most recent activity pause in this process; stays 0 until the
     * first pause.
     */
    private long lastPauseTime;

    public static MyApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the instance is published; any exception inside is swallowed, so a TLS setup
        // problem never stops app startup.
        handleSSLHandshake();
        app = this;
    }

    public void init() {
        //获取渠道号
        String channelStr = "ceshi";
        // Returns the channel embedded in the installed APK, falling back to the default passed in
        // when none can be read.
        channelStr = WalleChannelReader.getChannel(getApplicationContext(), channelStr);

        //使用umeng的统计
        UMConfigure.init(this, getString(R.string.UM_APPKEY), channelStr, 1, null);

        //调试日志
        initDebugLog();

        // getProcessName can return null, in which case string concatenation logs the text null
        // instead of failing.
        LogUtil.i(TAG, "processName=" + getProcessName(MyApp.this));

        //ly统计
        LYClickManager.init(this, getPackageName(), channelStr);

        //Bugly
        initBugly(channelStr);

        //巨量
        initJuliang(channelStr);

        //下载
        initDownload();

        initActivityCallback();
    }

    /**
     * Finds this process's name by matching the current pid against the running-process list;
     * returns null when the list is null, no entry matches, or the matching entry has no name.
     */
    private String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * A TLS context with null key and trust managers makes the provider use the platform defaults;
     * its factory becomes the default for every HttpsURLConnection created afterwards, and on any
     * exception the previous default stays in place.
     */
    public void handleSSLHandshake() {
        try {
            // 使用系统默认的证书校验
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    private void initActivityCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                lastPauseTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initBugly(String channelStr) {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(channelStr);
        Bugly.init(getApplicationContext(), getString(R.string.BUGLY_KEY), false, strategy);
    }

    private void initJuliang(String channelStr) {
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", channelStr);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        AppLog.init(this, config);
    }

    /**
     * Sets up FileDownloader from the Application, then registers the completion receiver for one
     * custom action; it is registered on the Application and never unregistered here, so it lives
     * as long as the process.
     */
    private void initDownload() {
        FileDownloader.setupOnApplicationOnCreate(this);

        DownloadComplateReceiver receiver = new DownloadComplateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ly.kbb.NEWVERSION_DOWNLOAD_COMPLATE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Enables file debug logging only if debug.file in the external files directory holds exactly
     * the flag text, read as UTF-8 in 1024-char chunks; a trailing newline makes the comparison
     * fail and the flag stays false.
     */
    private void initDebugLog() {
        try {
            File dir = MyApp.this.getExternalFilesDir("");
            File file = new File(dir, "debug.file");
            // A directory with that name is treated the same as a missing file.
            if (!file.exists() || file.isDirectory()) {
                Log.i(TAG, "debug file not exists!");
                return;
            }
            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            char[] buffer = new char[1024];
            StringBuilder builder = new StringBuilder();
            int len = 0;
            try {
                while ((len = streamReader.read(buffer)) != -1) {
                    builder.append(buffer, 0, len);
                }
            } finally {
                // Closing in finally releases the file even when read throws; that exception then
                // reaches the outer catch and is logged.
                streamReader.close();
            }
            String s = builder.toString();
            LogUtil.i(TAG, "debug=" + s);
            if ("gamedebugflag".equals(s)) {
                LogUtil.DEBUGFILE = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }
}
