package com.tortelix.ad.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 倒计时圆环：圆环随时间走完，中间显示剩余秒数
 */
public class CircleProgressBar extends View {
    public enum TextVisibility {
        Visible, Invisible
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private TextVisibility textVisibility = TextVisibility.Invisible;
    private ValueAnimator animator;
    private float fraction;
    private int countdownTime;

    public CircleProgressBar(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressTextVisibility(TextVisibility visibility) {
        textVisibility = visibility;
        invalidate();
    }

    /**
     * 以 seconds 秒开始倒计时
     */
    public void setCountdownTime(int seconds) {
        countdownTime = seconds;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, seconds) * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning() && !animator.isPaused();
    }

    public void onResume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public void onPause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void onDestory() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        ringPaint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(rect, -90, 360 * (1 - fraction), false, ringPaint);
        if (textVisibility == TextVisibility.Visible) {
            textPaint.setTextSize(getHeight() / 2.5f);
            int left = (int) Math.ceil(countdownTime * (1 - fraction));
            canvas.drawText(String.valueOf(left), getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
