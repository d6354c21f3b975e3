package com.tortelix.ad.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 读取 assets 中的图片
 */
public class AssetsUtil {
    private static AssetsUtil instance;
    private final Context mContext;

    private AssetsUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AssetsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsUtil(context);
        }
        return instance;
    }

    /**
     * fileName 为 assets 下的完整文件名；读取失败返回 null
     */
    public Drawable getDrawable(String fileName) {
        try (InputStream in = mContext.getAssets().open(fileName)) {
            return Drawable.createFromStream(in, fileName);
        } catch (Exception e) {
            LogUtils.e("AssetsUtil", fileName, e);
            return null;
        }
    }
}
