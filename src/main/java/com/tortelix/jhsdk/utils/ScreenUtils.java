package com.tortelix.jhsdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar in pixels, 0 when the system has none.
     */
    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Fits a view of viewWidth x viewHeight into screenWidth x screenHeight keeping its aspect
     * ratio; returns {width, height} in pixels.
     */
    public static int[] handleADSize(int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return new int[]{0, 0};
        }
        float scale = Math.min((float) screenWidth / viewWidth, (float) screenHeight / viewHeight);
        return new int[]{(int) (viewWidth * scale), (int) (viewHeight * scale)};
    }
}
