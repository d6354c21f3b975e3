package com.ly.gamecash.util.window;

import android.content.Context;

/**
 * 微信提现下限提示（0.3元起提）
 */
public class CashXiaxianToastWindowHolder extends ToastWindowHolder {

    public CashXiaxianToastWindowHolder(Context context) {
        super(context, "提示", "微信提现金额不能低于0.3元", "知道了", null);
    }
}
