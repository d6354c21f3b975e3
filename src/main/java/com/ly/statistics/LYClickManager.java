/*
 * Static entry point that forwards page-start, page-end, custom and exit events to one shared
 * ClickPresenter. init must be called first: it rejects a null or empty bundle id or channel, then
 * builds a new presenter. Until init succeeds, each event method logs an error and returns without
 * sending anything. setDebug only sets a LogUtils flag, so it works before init.
 */
package com.ly.statistics;

import android.content.Context;
import android.util.Log;

import com.ly.statistics.presenter.ClickPresenter;
import com.ly.statistics.util.LogUtils;

public final class LYClickManager {
    private static final String TAG = LYClickManager.class.getSimpleName();
    /**
     * Null until init succeeds; each later init call replaces it with a new presenter.
     */
    private static ClickPresenter mClickPresenter;

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public LYClickManager() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化统计库
     *
     * @param context  上下文
     * @param bundleId 应用包名
     * @param channel  渠道名称
     */
    public static void init(Context context, String bundleId, String channel) {
        // Validation runs before the presenter is built, so a rejected call leaves any earlier
        // presenter in place.
        if(bundleId == null || "".equals(bundleId))
            throw new RuntimeException("pageName is null");
        if(channel == null || "".equals(channel))
            throw new RuntimeException("channel is null");
        mClickPresenter = new ClickPresenter();
        mClickPresenter.init(context, bundleId, channel);
    }

    /**
     * 页面开始触发
     */
    public static void onPageStart() {
        if (mClickPresenter == null) {
            Log.e(TAG, "未初始化");
            return;
        }
        // A page start is sent as an ordinary event named "pagestart", through the same path as
        // onEvent.
        mClickPresenter.onEvent("pagestart");
    }

    /**
     * 页面结束触发
     */
    public static void onPageEnd() {
        if (mClickPresenter == null) {
            Log.e(TAG, "未初始化");
            return;
        }
        mClickPresenter.onEvent("pageend");
    }

    /**
     * 触发自定义事件
     *
     * @param eventName 事件名称
     */
    public static void onEvent(String eventName) {
        if (mClickPresenter == null) {
            Log.e(TAG, "未初始化");
            return;
        }
        mClickPresenter.onEvent(eventName);
    }

    /**
     * 当退出时
     */
    public static void exitApp() {
        if (mClickPresenter == null) {
            Log.e(TAG, "未初始化");
            return;
        }
        // Exit goes to onExit rather than onEvent.
        mClickPresenter.onExit();
    }

    /**
     * 测试模式
     */
    public static void setDebug() {
        LogUtils.DEBUG = true;
    }
}
