package com.ly.gamecash.util.window;

import android.content.Context;

import com.game.m.pop.holder.BaseHolder;
import com.ly.gamecash.R;

/**
 * 加载中弹框（无点击）
 */
public class LoadingHolder extends BaseHolder<Boolean, Void, Void> {

    public LoadingHolder(Context context) {
        super(context, null);
    }

    @Override
    public void bindView() {
    }

    @Override
    public void startAction() {
    }

    @Override
    public void changeValue(String... str) {
    }

    @Override
    public int initView() {
        return R.layout.gamecash_pop_loading;
    }
}
