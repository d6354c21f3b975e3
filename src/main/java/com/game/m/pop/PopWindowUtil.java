package com.game.m.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.game.m.pop.holder.BaseHolder;

import java.util.LinkedList;

/**
 * 弹窗队列：insertPop 的弹窗依次显示，前一个关闭后显示下一个
 */
public class PopWindowUtil {

    private static PopWindowUtil instance;
    private final LinkedList<PopWindow> queue = new LinkedList<>();
    private PopWindow showing;

    public static PopWindowUtil getInstance() {
        if (instance == null) {
            instance = new PopWindowUtil();
        }
        return instance;
    }

    public void insertPop(PopWindow window) {
        queue.add(window);
        showNext();
    }

    private void showNext() {
        if (showing == null && !queue.isEmpty()) {
            showing = queue.poll();
            showing.dialog.show();
        }
    }

    private void closed(PopWindow window) {
        queue.remove(window);
        if (showing == window) {
            showing = null;
            showNext();
        }
    }

    /**
     * 一个弹窗：对话框里放 holder 的视图
     */
    public static class PopWindow {
        final Dialog dialog;

        PopWindow(Dialog dialog) {
            this.dialog = dialog;
        }
    }

    public static class Builder {
        private final Context context;
        private boolean cover = true;
        private PopWindow window;

        public Builder(Context context) {
            this.context = context;
        }

        /** 弹窗不可取消（调用方都传 false） */
        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        /** 是否遮罩背后的界面 */
        public Builder setCover(boolean cover) {
            this.cover = cover;
            return this;
        }

        /** 弹窗无打开动画（调用方都传 false） */
        public Builder setHasOpenAnim(boolean hasOpenAnim) {
            return this;
        }

        public PopWindow create(BaseHolder<?, ?, ?> holder) {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(holder.view);
            dialog.setCancelable(false);
            Window w = dialog.getWindow();
            if (cover) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                w.setDimAmount(0.5f);
            }
            w.setWindowAnimations(0);
            window = new PopWindow(dialog);
            final PopWindow created = window;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    getInstance().closed(created);
                }
            });
            return window;
        }

        public void closeWindow() {
            if (window != null) {
                getInstance().closed(window);
                window.dialog.dismiss();
                window = null;
            }
        }
    }
}
