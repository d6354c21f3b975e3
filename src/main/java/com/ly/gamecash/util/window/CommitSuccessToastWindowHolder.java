package com.ly.gamecash.util.window;

import android.content.Context;

/**
 * 提现申请成功：true 查看提现记录，false 留在本页
 */
public class CommitSuccessToastWindowHolder extends ToastWindowHolder {

    public CommitSuccessToastWindowHolder(Context context) {
        super(context, "提现申请成功", "审核通过后将发放到您绑定的账户", "查看记录", "好的");
    }
}
