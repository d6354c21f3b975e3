/*
 * Initialises TTAdSdk once per process and returns its TTAdManager. A double-checked flag under
 * the class lock means the first successful caller's context, app id and app name are the ones
 * used.
 */
package com.tortelix.jhsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {
    private static boolean sInit;

    /**
     * The arguments matter only until initialisation succeeds. Later calls skip init, ignore what
     * they pass and return the same manager.
     */
    public static TTAdManager getInstance(Context context, String appId, String appName) {
        if (!sInit) {
            synchronized (TTAdManagerHolder.class) {
                if (!sInit) {
                    // sInit is set only after doInit returns, so if TTAdSdk.init throws, the flag
                    // stays false and the next call tries again.
                    doInit(context, appId, appName);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    private static void doInit(Context context, String appId, String appName) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build());
    }
}
