package com.tortelix.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 网页加载进度条：按进度（0..100）画一条横线
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint();
    private int progress;

    public NumberProgressBar(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#3498DB"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
