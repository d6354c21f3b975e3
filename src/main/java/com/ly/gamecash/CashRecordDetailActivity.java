/*
 * Shows one ordinary withdrawal record with its title, status and text, and offers two actions:
 * editing the payout account and resubmitting the order. initData takes the record, the account
 * copies and sign from the Intent that CashRecordActivity builds. The edit action starts an editor
 * chosen by pay_type and keeps whatever account values it returns. The resubmit action asks for
 * confirmation in a queued popup, then calls recommit. finish hands isChange and the account
 * fields back to the list screen.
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

public class CashRecordDetailActivity extends BaseActivity implements View.OnClickListener {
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
     * Becomes true after a successful resubmit or an editor result that reports a change. It
     * controls whether finish sets a result.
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
        // Any missing extra leaves its field null. The account fields are only passed on to the
        // editors and back through finish.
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
        // A pay_type of "1" starts the real-name editor with the three strings, and "2" starts the
        // WeChat editor with the parcelable. Any other pay_type, or null, does nothing. Both
        // launches include sign and wait for a result.
        if(v.getId() == R.id.btn_tv_gamecash_cashrecord_detail_edit){
            if ("1".equals(pay_type)) {//支付宝
                Intent intent = new Intent(CashRecordDetailActivity.this,RealnameActivity.class);
                intent.putExtra("real_name",real_name);
                intent.putExtra("account",account);
                intent.putExtra("id_card",id_card);
                intent.putExtra("sign",sign);
                startActivityForResult(intent, REQUESTCODE_ALIPAYACCOUNT);
            } else if ("2".equals(pay_type)) {//微信
                Intent intent = new Intent(CashRecordDetailActivity.this,WeChatAccountActivity.class);
                intent.putExtra("wechat",weChat);
                intent.putExtra("sign",sign);
                startActivityForResult(intent, REQUESTCODE_WECHATACCOUNT);
            }
        }else if(v.getId() == R.id.btn_tv_gamecash_cashrecord_detail_recommit){
            EventUtil.onEvent("txddxxct");
            // The window is opened without animation and ignores taps outside it, so only the
            // listener below closes it.
            PopUpWindowUtil.PopUpWindow popUpWindow = new PopUpWindowUtil.Builder(this)
                    .setHasOpenAnim(false)//弹出无动画
                    .setCancelable(false)//点击空白处弹框不消失
                    .create(new CommitToastWindowHolder(getApplicationContext()), new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                        @Override
                        public boolean onClick(Boolean data) {//处理点击事件
                            // The Boolean may be null. Only an explicit true resubmits, and the
                            // listener returns true so the window closes whatever the choice was.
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
     * Sends sign and orderId to the restore endpoint. Success closes this screen with a change
     * result, while failures only clear the progress dialog and, on error, show a toast.
     */
    private void recommit() {
        showProgressDialog();
        Map<String,String> params = new HashMap<>();
        params.put("sign",sign);
        params.put("orderId",order_id);
        String paramString = ParamUtil.getStringParam(params);
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // subscriber may update the UI and call finish.
        ApiService.getInstance(getApplicationContext()).apiInterface.restored(paramString)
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
                        Toast.makeText(CashRecordDetailActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity entity) {
                        // Code 0 is the only success. Any other code leaves the screen open
                        // without a message.
                        if(entity.code == 0){
                            isChange = true;
                            finish();
                        }
                    }
                });
    }

    @Override
    public void finish() {
        // The result uses RESULT_CANCELED even on change. CashRecordActivity reads the isChange
        // extra and the account fields without checking resultCode. When nothing changed no result
        // is set, and the caller receives null data.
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
        // A returned Intent replaces isChange with the editor's flag, so a later editor visit
        // without a change clears an earlier true. A null Intent keeps the old value. The account
        // fields are copied only when the returned flag is true.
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
