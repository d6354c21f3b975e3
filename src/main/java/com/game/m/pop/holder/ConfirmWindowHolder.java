/*
 * Confirm dialog content driven by a map: an optional title, content, button labels and a
 * hidecancel flag configure the pop_confirm views. Button taps report true for confirm or false
 * for cancel to the close listener. It needs the map constructor, since startAction reads getData.
 */
package com.game.m.pop.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.m.R;

import java.util.Map;

public class ConfirmWindowHolder extends BaseHolder<Void,Void,Void> implements View.OnClickListener {
    TextView tv_title;
    TextView tv_content;
    FrameLayout fl_btn_cancel;
    Button btnConfirm;
    Button btnCancel;

    public ConfirmWindowHolder(Context context, Map<String, Object> map, OnCloseListener<Void, Void, Void> onCloseListener) {
        super(context, map, onCloseListener);
    }

    @Override
    public void bindView() {
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        fl_btn_cancel = view.findViewById(R.id.fl_btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void startAction() {
        // An empty or absent title or content hides its TextView rather than showing blank space.
        String title = (String) getData().get("title");
        String content = (String) getData().get("content");
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        String confirm = (String) getData().get("confirm");
        String cancel = (String) getData().get("cancel");
        // Button labels keep the layout's default text unless a non-empty string is supplied.
        if (!TextUtils.isEmpty(confirm)){
            btnConfirm.setText(confirm);
        }
        if (!TextUtils.isEmpty(cancel)){
            btnCancel.setText(cancel);
        }

        // A missing hidecancel gives null, and unboxing null to boolean throws
        // NullPointerException; a non-Boolean value throws ClassCastException. Both are swallowed,
        // so the cancel button stays visible unless the value is exactly true.
        try{
            boolean hidecancel = (boolean) getData().get("hidecancel");
            if (hidecancel){
                fl_btn_cancel.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
    }

    @Override
    public void changeValue(String... str) {

    }

    @Override
    public int initView() {
        return R.layout.pop_confirm;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm){
            // The three generic arguments are Void, so null is the only value passed.
            getListener().onClick(true, null, null,null);
        } else if (view.getId() == R.id.btn_cancel){
            getListener().onClick(false, null, null,null);
        }
    }
}
