/*
 * Shows a short-duration Android toast with the given text in the given context.
 */
package com.game.m.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, String info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
