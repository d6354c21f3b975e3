package com.tortelix.ad.module;

import android.content.Context;

import com.tortelix.ad.util.StorageUtils;

import videocache.HttpProxyCacheServer;

/**
 * 视频播放代理：缓存目录与 MediaAD 预下载视频的目录（video-cache）相同，已下载的视频从本地播放
 */
public class VideoCached {
    private static HttpProxyCacheServer proxy;

    public static synchronized HttpProxyCacheServer getKSYProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .cacheDirectory(StorageUtils.getIndividualCacheDirectory(context, "video-cache"))
                    .build();
        }
        return proxy;
    }
}
