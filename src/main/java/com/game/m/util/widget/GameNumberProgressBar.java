package com.game.m.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ly.gamecash.widget.GameCashNumberProgressBar;

/**
 * 带百分比数字的进度条，与提现库的 GameCashNumberProgressBar 相同
 */
public class GameNumberProgressBar extends GameCashNumberProgressBar {

    public GameNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
