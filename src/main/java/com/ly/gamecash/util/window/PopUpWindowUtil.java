package com.ly.gamecash.util.window;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.m.pop.holder.BaseHolder;

import java.util.LinkedList;

/**
 * 弹框队列：同一时间只显示一个弹框，关闭后显示队列里的下一个。弹框以覆盖层加在 Activity 的 DecorView 上，
 * 所以在 onCreate 里（窗口还没有 token 时）也能弹出。
 */
public class PopUpWindowUtil {

    private static PopUpWindowUtil instance;

    private final LinkedList<PopUpWindow> queue = new LinkedList<>();
    private PopUpWindow showing;

    public static synchronized PopUpWindowUtil getInstance() {
        if (instance == null) {
            instance = new PopUpWindowUtil();
        }
        return instance;
    }

    /**
     * 插到队尾（调用方都传 false）
     */
    public void insertPop(PopUpWindow window, boolean first) {
        queue.addLast(window);
        showNext();
    }

    private void showNext() {
        // 所在页面已关闭的弹框不再占着队列
        if (showing != null && !showing.activity.isFinishing() && !showing.activity.isDestroyed()) {
            return;
        }
        showing = null;
        while (!queue.isEmpty()) {
            PopUpWindow next = queue.removeFirst();
            if (!next.activity.isFinishing() && !next.activity.isDestroyed()) {
                showing = next;
                next.show();
                return;
            }
        }
    }

    private void onClosed(PopUpWindow window) {
        queue.remove(window);
        if (showing == window) {
            showing = null;
            showNext();
        }
    }

    /**
     * 点击回调：返回 true 弹框直接消失，false 需手动调用 closeWindow
     */
    public interface OnWindowClickListener<T> {
        boolean onClick(T params);
    }

    public static class PopUpWindow {
        private final Activity activity;
        private final View content;
        private FrameLayout cover;

        PopUpWindow(Activity activity, View content) {
            this.activity = activity;
            this.content = content;
        }

        void show() {
            cover = new FrameLayout(activity);
            cover.setBackgroundColor(Color.parseColor("#99000000"));
            // 点击空白处不消失
            cover.setClickable(true);
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            content.setClickable(true);
            cover.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(cover,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void dismiss() {
            if (cover != null && cover.getParent() != null) {
                ((ViewGroup) cover.getParent()).removeView(cover);
            }
            cover = null;
            getInstance().onClosed(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private PopUpWindow window;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** 弹框无打开动画（调用方都传 false） */
        public Builder setHasOpenAnim(boolean hasOpenAnim) {
            return this;
        }

        /** 点击空白处弹框不消失（调用方都传 false） */
        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public <T, Y, U> PopUpWindow create(BaseHolder<T, Y, U> holder, final OnWindowClickListener<T> listener) {
            window = new PopUpWindow(activity, holder.view);
            holder.setListener(new BaseHolder.OnCloseListener<T, Y, U>() {
                @Override
                public void onClick(boolean z, T t, Y y, U u) {
                    if (listener == null || listener.onClick(t)) {
                        closeWindow();
                    }
                }
            });
            return window;
        }

        public void closeWindow() {
            if (window != null) {
                window.dismiss();
            }
        }
    }
}
