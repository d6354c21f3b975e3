package com.ly.gamecash.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条（0-100）
 */
public class GameCashNumberProgressBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public GameCashNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#FF6A00"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float barWidth = getWidth() - textWidth - 8;
        float reached = barWidth * progress / 100f;
        float centerY = getHeight() / 2f;
        float half = Math.max(1f, getHeight() / 6f);
        barPaint.setColor(Color.parseColor("#FF6A00"));
        canvas.drawRect(0, centerY - half, reached, centerY + half, barPaint);
        barPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawRect(reached + textWidth + 8, centerY - half, getWidth(), centerY + half, barPaint);
        canvas.drawText(text, reached + 4, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
