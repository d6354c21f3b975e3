package com.game.m.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ly.gamecash.widget.GameCashMultipleStatusView;

/**
 * 多状态布局，与提现库的 GameCashMultipleStatusView 相同
 */
public class MultipleStatusView extends GameCashMultipleStatusView {

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
