package com.tortelix.ad.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 记录最近一次触摸按下、抬起坐标的布局（点击上报的坐标宏）
 */
public class AdRelativeLayout extends RelativeLayout {
    private float down_x, down_y, up_x, up_y;

    public AdRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down_x = event.getX();
            down_y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            up_x = event.getX();
            up_y = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public float getDown_x() {
        return down_x;
    }

    public float getDown_y() {
        return down_y;
    }

    public float getUp_x() {
        return up_x;
    }

    public float getUp_y() {
        return up_y;
    }
}
