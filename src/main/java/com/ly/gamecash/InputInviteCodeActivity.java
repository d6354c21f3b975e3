/*
 * Lets a user submit an inviter's code together with a sign token. initData fetches a list of sign
 * strings for the member and keeps an iterator over it, and each submit takes the next string, or
 * "" when none is left or the fetch has not finished. commitInviteCode checks locally that the
 * code is numeric, differs from the user's own id and is not larger than it before posting. When
 * the server returns code 0, it sets RESULT_OK and closes.
 */
package com.ly.gamecash;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.SignEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputInviteCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InputInviteCodeActivity";
    ImageView btnGamecashCashNewBack;
    TextView etGamecashInputInvitecode;
    ImageView ivGamecashInputInvitecodeColse;
    TextView btnGamecashInputInvitecodeCommit;
    String userid;

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_input_invitecode;
    }

    @Override
    public void initView() {
        EventUtil.onEvent("yaoqingmajinruyemian");

        btnGamecashCashNewBack = findViewById(R.id.btn_gamecash_cash_new_back);
        etGamecashInputInvitecode = findViewById(R.id.et_gamecash_input_invitecode);
        ivGamecashInputInvitecodeColse = findViewById(R.id.iv_gamecash_input_invitecode_colse);
        btnGamecashInputInvitecodeCommit = findViewById(R.id.btn_gamecash_input_invitecode_commit);

        ivGamecashInputInvitecodeColse.setOnClickListener(this);
        btnGamecashInputInvitecodeCommit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showProgressDialog();
        userid = getIntent().getStringExtra("userid");
        Map<String, String> param = new HashMap<>();
        param.put("memberId", userid);
        String stringParam = ParamUtil.getStringParam(param);
        // The request runs on an io thread, and its callbacks arrive on the main thread, where the
        // progress dialog and toasts are used.
        ApiService.getInstance(this).apiInterface.getSign(stringParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseEntity<SignEntity>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(InputInviteCodeActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity<SignEntity> baseEntity) {
                        // The iterator is set only on code 0 with a non-null list; otherwise it
                        // stays null and getSign returns "".
                        if (baseEntity.code == 0) {
                            List<String> list = baseEntity.data.getSign();
                            if (list != null) {
                                iterator = list.iterator();
                            }
                        }
                    }
                });
    }


    /**
     * Shared between the sign fetch and commitInviteCode; every submit that passes the local
     * checks uses one entry, whether or not the server accepts it.
     */
    Iterator<String> iterator;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gamecash_input_invitecode_colse) {
            etGamecashInputInvitecode.setText("");
        } else if (v.getId() == R.id.btn_gamecash_input_invitecode_commit) {
            EventUtil.onEvent("yaoqingmadianjilijitijiao");
            commitInviteCode();
        }

    }

    private void commitInviteCode() {

        String invite_code = etGamecashInputInvitecode.getText().toString();

        if (TextUtils.equals(userid, invite_code)) {
            Toast.makeText(this, "邀请码不能填写自己的哦", Toast.LENGTH_SHORT).show();
            return;
        }

        int intCode = 0;
        try {
            // parseInt rejects empty text, non-digits and values outside the int range, all of
            // which show the format toast.
            intCode = Integer.parseInt(invite_code);
        } catch (Exception e) {
            Toast.makeText(this, "您输入的邀请码格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Codes above the user's own id are rejected: for user "500", code "600" is refused
            // and "400" passes; a non-numeric userid makes this return with no message.
            if (Integer.parseInt(userid) < intCode) {
                Toast.makeText(this, "邀请码不能输入比自己注册晚的用户", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            return;
        }

        showProgressDialog();
        Map<String, String> param = new HashMap<>();
        param.put("memberId", userid);
        param.put("invite_code", invite_code);
        param.put("sign", getSign());
        String stringParam = ParamUtil.getStringParam(param);

        ApiService.getInstance(this).apiInterface.inputInviteCode(stringParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseEntity>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(InputInviteCodeActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // On code 0 the caller gets RESULT_OK and the screen closes; on any other
                        // code the server's message is shown and the user can try again.
                        if (baseEntity.code == 0) {
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            Toast.makeText(InputInviteCodeActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns the next fetched sign string, or "" when the fetch failed, has not finished or its
     * list is used up.
     */
    private String getSign() {
        if (iterator != null && iterator.hasNext()) {
            return iterator.next();
        }
        return "";
    }

}
