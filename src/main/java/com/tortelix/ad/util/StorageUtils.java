package com.tortelix.ad.util;

import android.content.Context;

import com.game.m.util.download.ApkDownloadUtil;

import java.io.File;

/**
 * 缓存目录：在 ApkDownloadUtil 的缓存目录下
 */
public class StorageUtils {
    public static File getIndividualCacheDirectory(Context context, String name) {
        File dir = new File(ApkDownloadUtil.getInstance().getDiskCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
