/*
 * Lets the user bind a real name and Alipay account to a cash-out sign. Fields are filled from
 * intent extras, and the ID number is shown masked. The confirm button is debounced to one
 * accepted click every two seconds. It checks that name and account are not empty, then posts
 * sign, name and account off the main thread. A server code of 0 returns `RESULT_OK` with
 * `isChange` true and closes the screen. Any other code shows the server message, and network
 * errors show a generic toast.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlipayAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText etGamecashCashinfoName;
    private EditText etGamecashCashinfoAlipay;
    private EditText etGamecashCashinfoIdnum;
    private TextView btnGamecashCashinfoConfirm;
    private int from;
    private String real_name;
    private String account;
    private String id_card;
    /**
     * Set by the ID-number watcher once the user edits that field. It is not sent in the bind
     * request.
     */
    private boolean is_id_change;
    private String real_id_card;
    private String sign;
    /**
     * Time of the last accepted click. It starts at 0, so the first click always passes.
     */
    private long clickTime;

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cashinfo_alipay_new;
    }

    @Override
    public void initView() {
        EventUtil.onEvent("txsmrz");
        etGamecashCashinfoName = findViewById(R.id.et_gamecash_cashinfo_new_name);
        etGamecashCashinfoAlipay = findViewById(R.id.et_gamecash_cashinfo_new_alipay);
        etGamecashCashinfoIdnum = findViewById(R.id.et_gamecash_cashinfo_new_idnum);
        btnGamecashCashinfoConfirm = findViewById(R.id.btn_gamecash_cashinfo_new_confirm);
        btnGamecashCashinfoConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        real_name = intent.getStringExtra("real_name");
        account = intent.getStringExtra("account");
        real_id_card = intent.getStringExtra("id_card");
        if (!TextUtils.isEmpty(real_id_card)) {
            // Replaces the last four characters with stars: "12345678" becomes "1234****". Assumes
            // the ID has at least four characters.
            id_card = real_id_card.substring(0, real_id_card.length() - 4) + "****";
        } else {
            id_card = "";
        }
        etGamecashCashinfoIdnum.setText(id_card);
        // `sign` is sent unchanged with the bind request and tells the server which cash-out
        // context this is.
        sign = intent.getStringExtra("sign");

        if (!TextUtils.isEmpty(real_name)) {
            etGamecashCashinfoName.setText(real_name);
        }
        if (!TextUtils.isEmpty(account)) {
            etGamecashCashinfoAlipay.setText(account);
        }

        // The watcher is added after the masked text is set, so prefilling does not mark the ID as
        // changed.
        etGamecashCashinfoIdnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                is_id_change = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 2500 ms differ by 1500, so the second is dropped. A click
        // at 3000 ms passes and becomes the new `clickTime`.
        if (time - clickTime < 2000) {
            return;
        }
        //每次点击的时间
        clickTime = time;
        if (v.getId() == R.id.btn_gamecash_cashinfo_new_confirm) {
            EventUtil.onEvent("txsmbc");
            bindalipay();
        }
    }

    private void bindalipay() {
        // Both values are trimmed, so input made only of spaces fails the empty checks below.
        String name = etGamecashCashinfoName.getText().toString().trim();
        String alipay = etGamecashCashinfoAlipay.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(AlipayAccountActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(alipay)) {
            Toast.makeText(AlipayAccountActivity.this, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog closes in onCompleted or onError, whichever ends the request.
        showProgressDialog();
        // Only sign, name and account are sent. The ID-number field is not part of the request.
        Map<String, String> map = new HashMap<>();
        map.put("sign", sign);
        map.put("realName", name);
        map.put("account", alipay);
        String param = ParamUtil.getStringParam(map);
        // The call runs on the IO scheduler and callbacks come back on the main thread, so the
        // toasts and `finish` below run there.
        ApiService.getInstance(getApplicationContext())
                .apiInterface
                .bindalipay(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(AlipayAccountActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // Code 0 means success. The caller sees `isChange` true with `RESULT_OK`.
                        if (baseEntity.code == 0) {
                            EventUtil.onEvent("xinxitianxiequeren");
                            Intent intent = new Intent();
                            intent.putExtra("isChange", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(AlipayAccountActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
