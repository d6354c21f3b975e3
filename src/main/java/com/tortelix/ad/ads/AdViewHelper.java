package com.tortelix.ad.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.AdClickUtil;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.jhsdk.utils.ScreenUtils;

/**
 * 图片广告（开屏、横幅、插屏）共用：展示上报一次、记录触摸坐标并处理点击
 */
class AdViewHelper {

    /**
     * 广告右上角的文字按钮（跳过、关闭）：半透明黑底白字
     */
    static TextView cornerButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#80000000"));
        int padding = ScreenUtils.dip2px(context, 8);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    static void show(ADEntity ad, TortelixAdListener listener) {
        if (!ad.isAdIsShow()) {
            ad.setAdIsShow(true);
            ReportUtil.reprot(ad.report_impress);
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    static void bindClick(final Context context, View view, final ADEntity ad, final TortelixAdListener listener) {
        final Location location = new Location();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    location.down_x = event.getX();
                    location.down_y = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    location.up_x = event.getX();
                    location.up_y = event.getY();
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                AdClickUtil.onAdClick(context, ad, location.down_x, location.down_y, location.up_x, location.up_y);
            }
        });
    }
}
