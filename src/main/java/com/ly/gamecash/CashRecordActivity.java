/*
 * Lists the user's withdrawal records and opens a detail screen for a tapped record. initData
 * takes the account details and sign from the launching Intent, then requestData fetches page 0
 * and hands the list to CashRecordAdapter. The account fields are only forwarded to the detail
 * screen. When that screen reports a change, they are replaced with its values and the list is
 * reloaded. finish reports a change to the caller if a detail screen changed something or if the
 * launching Intent flagged a finished withdrawal.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.ly.gamecash.adapter.CashRecordAdapter;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.CashMainEntity;
import com.ly.gamecash.entity.CashRecordEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashRecordActivity extends BaseActivity implements CashRecordAdapter.OnItemClickListener {
    RecyclerView rvGamecashCashrecordNew;
    CashRecordAdapter adapter;
    private String real_name;
    private String account;
    private CashMainEntity.WeChat weChat;
    private String id_card;
    private String sign;
    private boolean isChange;
    /**
     * This is the only request code whose results onActivityResult reads.
     */
    private final static int REQUESTCODE_RECORDDETAIL = 1000;
    private boolean isCashFinish;//是否有提现

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cash_record_new;
    }

    @Override
    public void initView() {
        rvGamecashCashrecordNew = findViewById(R.id.rv_gamecash_cashrecord_new);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvGamecashCashrecordNew.setLayoutManager(layoutManager);
        adapter = new CashRecordAdapter(getApplicationContext());
        adapter.setOnItemClickListener(this);
        rvGamecashCashrecordNew.setAdapter(adapter);
    }

    @Override
    public void initData() {
        real_name = getIntent().getStringExtra("real_name");
        account = getIntent().getStringExtra("account");
        id_card = getIntent().getStringExtra("id_card");
        weChat = getIntent().getParcelableExtra("wechat");
        // Defaults to false. When it is true, finish reports a change even if no detail screen
        // changed anything.
        isCashFinish = getIntent().getBooleanExtra("isCashFinish",false);
        sign = getIntent().getStringExtra("sign");
        requestData();
    }

    /**
     * Only page "0" is ever requested here, using the shared sign.
     */
    private void requestData() {
        showProgressDialog();
        Map<String,String> params = new HashMap<>();
        params.put("sign",sign);
        params.put("page","0");
        String paramString = ParamUtil.getStringParam(params);
        ApiService.getInstance(getApplicationContext()).apiInterface.cashoutList(paramString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity<CashRecordEntity>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashRecordActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity<CashRecordEntity> entity) {
                        // On a nonzero code the server message is shown as a toast and entity.data
                        // is not touched. The list is read only on success.
                        if(entity.code == 0){
                            List<CashRecordEntity.CashRecord> recordList = entity.data.getList();
                            adapter.setData(recordList);
                        }else{
                            Toast.makeText(CashRecordActivity.this,entity.message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(CashRecordEntity.CashRecord cashRecord) {
        EventUtil.onEvent("txjlckxq");
        Intent intent = new Intent(CashRecordActivity.this,CashRecordDetailActivity.class);
        intent.putExtra("title",cashRecord.getEvent_msg());
        intent.putExtra("pay_type",cashRecord.getPay_type());
        intent.putExtra("status",cashRecord.getStatus_msg());
        intent.putExtra("text",cashRecord.getRefuse_text());
        intent.putExtra("order_id",cashRecord.getOrder_id());
        intent.putExtra("sign",sign);
        intent.putExtra("real_name",real_name);
        intent.putExtra("account",account);
        intent.putExtra("id_card",id_card);
        intent.putExtra("wechat",weChat);
        startActivityForResult(intent,REQUESTCODE_RECORDDETAIL);
    }

    @Override
    public void finish() {
        // The result carries only the isChange flag, with no account fields, under RESULT_OK.
        // Without either flag no result is set, and the caller sees the default cancel result.
        if(isChange || isCashFinish){
            Intent intent = new Intent();
            intent.putExtra("isChange",true);
            setResult(Activity.RESULT_OK,intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored because the detail screen replies with RESULT_CANCELED, so the
        // extras decide. Each result overwrites isChange. requestData reads only sign, so
        // reloading before the account fields are copied does not change the request.
        if(requestCode == REQUESTCODE_RECORDDETAIL && data != null){
            isChange = data.getBooleanExtra("isChange",false);
            if(isChange){
                requestData();
                real_name = data.getStringExtra("real_name");
                account = data.getStringExtra("account");
                id_card = data.getStringExtra("id_card");
                weChat = data.getParcelableExtra("wechat");
            }
        }
    }
}
