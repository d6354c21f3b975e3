package com.tortelix.ad.util.assets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tortelix.ad.util.AssetsUtil;

/**
 * 按名称（不含扩展名）取 assets 中的 png 图片
 */
public class ResFactory {
    public static Drawable getDrawableByAssets(String name, Context context) {
        return AssetsUtil.getInstance(context).getDrawable(name + ".png");
    }
}
