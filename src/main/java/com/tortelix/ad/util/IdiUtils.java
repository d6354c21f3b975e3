package com.tortelix.ad.util;

import android.view.View;

/**
 * 代码创建的控件的 id
 */
public class IdiUtils {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
