package com.ly.gamecash.util.window;

import android.content.Context;

/**
 * 重新提交订单确认：true 确认，false 取消
 */
public class CommitToastWindowHolder extends ToastWindowHolder {

    public CommitToastWindowHolder(Context context) {
        super(context, "重新提交", "确认修改后的账户信息无误并重新提交该订单？", "确认", "取消");
    }
}
