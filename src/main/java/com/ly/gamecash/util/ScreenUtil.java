package com.ly.gamecash.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕工具：状态栏高度、透明状态栏；屏幕宽度等沿用 com.tortelix.jhsdk.utils.ScreenUtils
 */
public class ScreenUtil extends com.tortelix.jhsdk.utils.ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return getStatusHeight(context);
    }

    /**
     * 状态栏透明、内容绘制到状态栏下（页面自己按状态栏高度留白）
     *
     * @param lightIcons true 白色图标，false 深色图标（浅色页面）
     */
    public static void setStatusBarColor(Activity activity, boolean lightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!lightIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
