package com.ly.gamecash.util.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.m.pop.holder.BaseHolder;
import com.ly.gamecash.R;

/**
 * 提示弹框：标题、内容、确认（回调 true）和取消（回调 false，文案为空时隐藏）
 */
abstract class ToastWindowHolder extends BaseHolder<Boolean, Void, Void> implements View.OnClickListener {

    /**
     * @param texts 标题、内容、确认、取消
     */
    ToastWindowHolder(Context context, String... texts) {
        super(context, null);
        changeValue(texts);
    }

    @Override
    public void bindView() {
        view.findViewById(R.id.btn_gamecash_pop_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_gamecash_pop_cancel).setOnClickListener(this);
    }

    @Override
    public void startAction() {
    }

    @Override
    public void changeValue(String... str) {
        int[] ids = {R.id.tv_gamecash_pop_title, R.id.tv_gamecash_pop_content, R.id.btn_gamecash_pop_confirm, R.id.btn_gamecash_pop_cancel};
        for (int i = 0; i < ids.length; i++) {
            TextView textView = view.findViewById(ids[i]);
            String text = i < str.length ? str[i] : null;
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int initView() {
        return R.layout.gamecash_pop_toast;
    }

    @Override
    public void onClick(View v) {
        boolean confirm = v.getId() == R.id.btn_gamecash_pop_confirm;
        getListener().onClick(confirm, confirm, null, null);
    }
}
