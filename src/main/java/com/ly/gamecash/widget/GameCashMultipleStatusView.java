package com.ly.gamecash.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 多状态布局：XML 里的子 View 为内容，加载中、无网络、空数据三种状态以覆盖层显示在内容之上
 */
public class GameCashMultipleStatusView extends FrameLayout {

    private View statusView;
    private OnClickListener onRetryClickListener;

    public GameCashMultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showLoading() {
        ProgressBar progressBar = new ProgressBar(getContext());
        FrameLayout box = new FrameLayout(getContext());
        box.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showStatus(box);
    }

    public void showNoNetwork() {
        TextView textView = statusText("网络不可用，点击重试");
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        });
        showStatus(textView);
    }

    public void showEmpty() {
        showStatus(statusText("暂无内容"));
    }

    public void showContent() {
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
    }

    private TextView statusText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void showStatus(View view) {
        showContent();
        view.setBackgroundColor(Color.WHITE);
        // 覆盖层拦截点击，内容不可操作
        view.setClickable(true);
        statusView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
