/*
 * Lists a user's cash-out (fenhong) records and opens a detail screen for each one. On start it
 * reads user info and `sign` from the intent and loads page 0 into the adapter. Tapping a record
 * starts the detail screen for a result, passing its fields plus the user info. If the detail
 * screen reports `isChange`, the list reloads and the stored user info is replaced. On `finish`, a
 * change or an incoming `isCashFinish` flag is sent back to the caller as `isChange` true.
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

public class CashFenhongRecordActivity extends BaseActivity implements CashRecordAdapter.OnItemClickListener {

    RecyclerView rvGamecashCashrecordNew;
    CashRecordAdapter adapter;
    private String sign;
    private String real_name;
    private String account;
    private String id_card;
    private CashMainEntity.WeChat weChat;
    private boolean isCashFinish;
    /**
     * Request code for the detail screen, checked in `onActivityResult`.
     */
    private static final int REQUESTCODE_RECORDDETAIL = 1000;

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
        Intent intent = getIntent();
        real_name = intent.getStringExtra("real_name");
        account = intent.getStringExtra("account");
        id_card = intent.getStringExtra("id_card");
        weChat = intent.getParcelableExtra("wechat");
        // When true, `finish` reports a change to the caller even if no detail screen did.
        isCashFinish = intent.getBooleanExtra("isCashFinish", false);
        sign = intent.getStringExtra("sign");
        requestData();
    }

    private void requestData() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("sign", sign);
        // Only the first page is requested, and the whole result replaces the list.
        map.put("page", "0");
        String param = ParamUtil.getStringParam(map);
        ApiService.getInstance(getApplicationContext())
                .apiInterface
                .cashoutFenhongList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity<CashRecordEntity>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    // onCompleted is not called after onError, so the error closes the dialog itself.
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashFenhongRecordActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity<CashRecordEntity> entity) {
                        if (entity.code == 0) {
                            // On code 0 the adapter's data is replaced with this page. Other codes
                            // keep the old list and show the server message.
                            List<CashRecordEntity.CashRecord> list = entity.data.getList();
                            adapter.setData(list);
                        } else {
                            Toast.makeText(CashFenhongRecordActivity.this, entity.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(CashRecordEntity.CashRecord record) {
        EventUtil.onEvent("txjlckxq");
        Intent intent = new Intent(this, CashFenhongRecordDetailActivity.class);
        intent.putExtra("title", record.getEvent_msg());
        intent.putExtra("pay_type", record.getPay_type());
        intent.putExtra("status", record.getStatus_msg());//申请状态
        intent.putExtra("text", record.getRefuse_text());//备注、提现失败
        intent.putExtra("order_id", record.getOrder_id());
        // The detail screen gets the same sign and user info, so it can return updated values.
        intent.putExtra("sign", sign);
        intent.putExtra("real_name", real_name);
        intent.putExtra("account", account);
        intent.putExtra("id_card", id_card);
        intent.putExtra("wechat", weChat);
        startActivityForResult(intent, REQUESTCODE_RECORDDETAIL);
    }

    /**
     * Holds the `isChange` flag from the latest detail result and is read by `finish`.
     */
    private boolean isChange;

    @Override
    public void finish() {
        // The caller gets `RESULT_CANCELED` even on change, so it must read the `isChange` extra
        // rather than the result code.
        if (isChange || isCashFinish) {
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as on a plain back from detail, leaves `isChange` and the user info as
        // they were.
        if (requestCode == REQUESTCODE_RECORDDETAIL && data != null) {
            // A later result with false clears an earlier true, so `finish` then reports only if
            // `isCashFinish` is set.
            isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                // The reload sends only `sign`, so starting it before the fields below are updated
                // does not change the request.
                requestData();
                real_name = data.getStringExtra("real_name");
                account = data.getStringExtra("account");
                id_card = data.getStringExtra("id_card");
                weChat = data.getParcelableExtra("wechat");
            }
        }
    }
}
