package com.tortelix.ad.util.download;

import com.tortelix.ad.model.ADEntity;

/**
 * APK 下载完成的全局回调，未设置时为 null
 */
public abstract class DownLoadInterface {
    private static DownLoadInterface downloadListener;

    public static DownLoadInterface getDownloadListener() {
        return downloadListener;
    }

    public abstract void downSuccess(ADEntity adEntity);
}
