/*
 * Shows one dividend withdrawal record and lets the user either edit the payout account or
 * resubmit the order. initData copies the record and account fields from the launching Intent and
 * fills the three text views. onClick either starts an account editor for a result or queues a
 * confirmation popup that leads to recommit. Values returned by an editor replace the held account
 * copies, and isChange records whether anything changed. finish sends isChange back with the
 * current account fields so the caller can refresh.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.CashMainEntity;
import com.ly.gamecash.util.window.CommitToastWindowHolder;
import com.ly.gamecash.util.window.PopUpWindowUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashFenhongRecordDetailActivity extends BaseActivity implements View.OnClickListener{
    private String title;
    private String pay_type;
    private String status;
    private String text;
    private String order_id;
    private TextView tvGamecashCashrecordDetailTitle;
    private TextView tvGamecashCashrecordDetailStatus;
    private TextView tvGamecashCashrecordDetailText;
    private TextView btnTvGamecashCashrecordDetailEdit;
    private TextView btnTvGamecashCashrecordDetailRecommit;
    /**
     * These request codes keep the two editor results apart in onActivityResult, so they only need
     * to differ from each other within this activity.
     */
    private static final int REQUESTCODE_ALIPAYACCOUNT = 1000;
    private static final int REQUESTCODE_WECHATACCOUNT = 1001;
    /**
     * Set by a successful resubmit or by an editor that reports a change. finish attaches a result
     * only while it is true.
     */
    private boolean isChange;
    private String real_name;
    private String account;
    private String id_card;
    private CashMainEntity.WeChat weChat;
    private String sign;

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cash_record_detail_new;
    }

    @Override
    public void initView() {
        tvGamecashCashrecordDetailTitle = findViewById(R.id.tv_gamecash_cashrecord_detail_title);
        tvGamecashCashrecordDetailStatus = findViewById(R.id.tv_gamecash_cashrecord_detail_status);
        tvGamecashCashrecordDetailText = findViewById(R.id.tv_gamecash_cashrecord_detail_text);
        btnTvGamecashCashrecordDetailEdit = findViewById(R.id.btn_tv_gamecash_cashrecord_detail_edit);
        btnTvGamecashCashrecordDetailRecommit = findViewById(R.id.btn_tv_gamecash_cashrecord_detail_recommit);
        btnTvGamecashCashrecordDetailEdit.setOnClickListener(this);
        btnTvGamecashCashrecordDetailRecommit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each extra is read without a default, so a missing key leaves its field null. real_name,
        // account, id_card and weChat are forwarded to the editors and later returned from finish.
        sign = getIntent().getStringExtra("sign");
        title = getIntent().getStringExtra("title");
        pay_type = getIntent().getStringExtra("pay_type");
        status = getIntent().getStringExtra("status");
        text = getIntent().getStringExtra("text");
        order_id = getIntent().getStringExtra("order_id");
        real_name = getIntent().getStringExtra("real_name");
        account = getIntent().getStringExtra("account");
        id_card = getIntent().getStringExtra("id_card");
        weChat = getIntent().getParcelableExtra("wechat");
        tvGamecashCashrecordDetailTitle.setText(title);
        tvGamecashCashrecordDetailStatus.setText(status);
        tvGamecashCashrecordDetailText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // A pay_type of "1" opens the real-name editor with the three account strings, and "2"
        // opens the WeChat editor with the parcelable. Any other value, including null, makes the
        // edit button do nothing. Both launches carry sign and expect a result under their own
        // request code.
        if(v.getId() == R.id.btn_tv_gamecash_cashrecord_detail_edit){
            if ("1".equals(pay_type)) {//支付宝
                Intent intent = new Intent(CashFenhongRecordDetailActivity.this,RealnameActivity.class);
                intent.putExtra("real_name",real_name);
                intent.putExtra("account",account);
                intent.putExtra("id_card",id_card);
                intent.putExtra("sign",sign);
                startActivityForResult(intent, REQUESTCODE_ALIPAYACCOUNT);
            } else if ("2".equals(pay_type)) {//微信
                Intent intent = new Intent(CashFenhongRecordDetailActivity.this,WeChatAccountActivity.class);
                intent.putExtra("wechat",weChat);
                intent.putExtra("sign",sign);
                startActivityForResult(intent, REQUESTCODE_WECHATACCOUNT);
            }
        }else if(v.getId() == R.id.btn_tv_gamecash_cashrecord_detail_recommit){
            EventUtil.onEvent("txddxxct");
            // Tapping outside the window does not close it, so the listener below decides when it
            // goes away.
            PopUpWindowUtil.PopUpWindow popUpWindow = new PopUpWindowUtil.Builder(this)
                    .setHasOpenAnim(false)//弹出无动画
                    .setCancelable(false)//点击空白处弹框不消失
                    .create(new CommitToastWindowHolder(getApplicationContext()), new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                        @Override
                        public boolean onClick(Boolean data) {//处理点击事件
                            // data is a nullable Boolean, and only an explicit true triggers the
                            // resubmit. Returning true dismisses the window in every case,
                            // including null or false.
                            if (data!=null && data) {
                                EventUtil.onEvent("txcttcqr");
                                recommit();
                            }
                            return true;//true弹框直接消失，false手动调用消失
                        }
                    });
            //插入队列
            PopUpWindowUtil.getInstance().insertPop(popUpWindow,false);
        }
    }

    /**
     * Sends sign and orderId to the dividend restore endpoint. The progress dialog is closed in
     * onCompleted or onError.
     */
    private void recommit() {
        // The dialog is shown before the request starts. A response with a nonzero code leaves the
        // screen open and shows no message.
        showProgressDialog();
        Map<String,String> params = new HashMap<>();
        params.put("sign",sign);
        params.put("orderId",order_id);
        String paramString = ParamUtil.getStringParam(params);
        // ParamUtil turns the map into one parameter string. The call runs on the io scheduler and
        // the callbacks run on the main thread, so they can touch the UI and finish the activity.
        ApiService.getInstance(getApplicationContext()).apiInterface.restoredFenhong(paramString)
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
                        Toast.makeText(CashFenhongRecordDetailActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        // Only code 0 counts as success. It flags the change and closes the
                        // screen, which makes finish send the account fields back.
                        if(entity.code == 0){
                            isChange = true;
                            finish();
                        }
                    }
                });
    }

    @Override
    public void finish() {
        // The result code is RESULT_CANCELED even when something changed, so a caller must read
        // the isChange extra rather than the code. When the flag is false no result is set, and
        // the caller gets the default cancel result with null data.
        if(isChange){
            Intent intent = new Intent();
            intent.putExtra("isChange",true);
            intent.putExtra("real_name",real_name);
            intent.putExtra("account",account);
            intent.putExtra("id_card",id_card);
            intent.putExtra("wechat",weChat);
            setResult(Activity.RESULT_CANCELED,intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch overwrites isChange with the editor's flag, and a null Intent leaves it
        // untouched. For example, after an Alipay edit sets it true, returning from the WeChat
        // editor with the flag false sets it back to false, and finish then sends nothing. Account
        // fields are replaced only when the returned flag is true.
        if (requestCode == REQUESTCODE_ALIPAYACCOUNT) {//支付宝信息修改成功
            if (data != null) {
                isChange = data.getBooleanExtra("isChange",false);
                if(isChange){
                    real_name = data.getStringExtra("real_name");
                    account = data.getStringExtra("account");
                    id_card = data.getStringExtra("id_card");
                }
            }
        }else if(requestCode == REQUESTCODE_WECHATACCOUNT){//微信信息修改成功
            if(data != null){
                isChange = data.getBooleanExtra("isChange",false);
                if(isChange){
                    weChat = data.getParcelableExtra("wechat");
                }
            }
        }
    }
}
