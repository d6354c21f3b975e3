/*
 * Collects a real name, an Alipay account and an ID number, prefilled from intent extras, and
 * checks them locally before sending them through the bindalipay request. On success it returns
 * the submitted values to the caller with RESULT_OK and finishes. The ID number arrives in full
 * but is shown with its last four characters replaced by asterisks. A text watcher records whether
 * the user edited that field, and the submit sends the typed number only then, otherwise the
 * original from the intent. Confirm taps within two seconds of the last accepted one are ignored.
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 实名认证页面
 */

public class RealnameActivity extends BaseActivity implements View.OnClickListener {

	private TextView btnGamecashCashinfoConfirm;
	/**
	 * Time in milliseconds of the last accepted click; it starts at 0, so the first click always
	 * passes.
	 */
	private long clickTime;
	private String real_name;
	private String account;
	private int from;
	private String sign;
	private EditText etGamecashCashinfoName; //姓名
	private EditText etGamecashCashinfoAlipay; //支付宝id
	private EditText etGamecashCashinfoIdnum; //身份证号码
	
	private String id_card;//展示的身份证号码
	private String real_id_card; //要提交的身份证号码
	/**
	 * Set by the watcher on any edit, even one that restores the same text, and never reset.
	 */
	private boolean is_id_change; //是否修改身份证
	
	@Override
	public int getLayout() {
		return R.layout.gamecash_layout_cashinfo_realname_new;
	}

	@Override
	public void initView() {
		etGamecashCashinfoName = findViewById(R.id.et_gamecash_cashinfo_new_name);
		etGamecashCashinfoAlipay = findViewById(R.id.et_gamecash_cashinfo_new_alipay);
		etGamecashCashinfoIdnum = findViewById(R.id.et_gamecash_cashinfo_new_idnum);
		btnGamecashCashinfoConfirm = findViewById(R.id.btn_gamecash_cashinfo_new_confirm);
		btnGamecashCashinfoConfirm.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
		real_name = getIntent().getStringExtra("real_name");
		account = getIntent().getStringExtra("account");
	    real_id_card = getIntent().getStringExtra("id_card");
	    
	    if(!TextUtils.isEmpty(real_id_card)) {
		    // Keeps all but the last four characters, e.g. "110101199001011234" becomes
		    // "11010119900101****".
		    id_card = real_id_card.substring(0, real_id_card.length() - 4) + "****";
	    } else {
			id_card = "";
	    }
	    
	    etGamecashCashinfoIdnum.setText(id_card);
		sign = getIntent().getStringExtra("sign");
		if(!TextUtils.isEmpty(real_name)) {
			etGamecashCashinfoName.setText(real_name);
		}
		if(!TextUtils.isEmpty(account)) {
			etGamecashCashinfoAlipay.setText(account);
		}
		
		// Added after the masked value is set, so filling the field does not count as an edit;
		// registering it before that setText would flag a change at once and submit the masked
		// string.
		etGamecashCashinfoIdnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				is_id_change = true;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		// With clickTime at 10000, a tap at 11500 is dropped, while one at 12000 passes because
		// 2000 is not less than 2000.
		if (time - clickTime < 2000) {
			return;
		}
		clickTime = time;
		if(v.getId() == R.id.btn_gamecash_cashinfo_new_confirm) {
			bindalipay();
		}
	}

	/**
	 * 绑定支付宝
	 */
	private void bindalipay() {
		final String name = etGamecashCashinfoName.getText().toString().trim();
		final String alipay = etGamecashCashinfoAlipay.getText().toString().trim();
		final String idnum = etGamecashCashinfoIdnum.getText().toString().trim();
		if(TextUtils.isEmpty(name)) {
			Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(alipay)) {
			Toast.makeText(this,"支付宝账号不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(idnum)) {
			Toast.makeText(this,"身份证不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		// Only 15 or 18 characters pass; a 15-character number gets no further check.
		if(idnum.length()==18 || idnum.length()==15) {
			//大致判断身份证信息
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			String currentTime = ft.format(System.currentTimeMillis());
			if(idnum.length() == 18) {
				// 出生年月 yyyyMM
				String birth = idnum.substring(6,12);
				try {
					// parseInt throws on non-digit characters, which the catch below reports as a
					// bad format.
					float birthF = Integer.parseInt(birth);
					float currentF = Integer.parseInt(currentTime);
					// Dividing yyyyMM by 100 gives the year plus month/100, so the difference is
					// in years with months as hundredths; a birth month one month short of the
					// 16-year mark gives about 15.99 and is rejected.
					if(currentF / 100 - birthF / 100 < 16) {
						Toast.makeText(this, "未满16周岁，请修改", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(this, "您输入的身份证号格式有误", Toast.LENGTH_SHORT).show();
					return;
				}
			} 
			
		} else {
			Toast.makeText(this,"您输入的身份证号格式有误",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog is dismissed in onCompleted or onError.
		showProgressDialog();
		Map<String,String> params = new HashMap<String,String>();
		params.put("sign",sign);
		params.put("realName",name);
		params.put("account",alipay);
		
		// An unedited field still holds the masked text, so the full number from the intent is
		// sent in its place.
		if(is_id_change) {
			params.put("idCard",idnum);
		} else {
			params.put("idCard",real_id_card);
		}
		
		String stringParam = ParamUtil.getStringParam(params);
		ApiService.getInstance(getApplicationContext()).apiInterface.bindalipay(stringParam)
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
						// Any request error shows a generic message and leaves the form filled for
						// another try.
						Toast.makeText(RealnameActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(BaseEntity baseEntity) {
						// The result intent carries the same name, account and ID number that were
						// sent, so the caller receives exactly what the server accepted.
						if(baseEntity.code == 0) {
							Intent intent = new Intent();
							intent.putExtra("isChange", true);
							intent.putExtra("real_name", name);
							intent.putExtra("account", alipay);
							if(is_id_change) {
								intent.putExtra("id_card", idnum);
							} else {
								intent.putExtra("id_card", real_id_card);
							}
							RealnameActivity.this.setResult(Activity.RESULT_OK, intent);
							RealnameActivity.this.finish();
						} else {
							// Otherwise the server's message is shown and the screen stays open
							// for correction.
							Toast.makeText(RealnameActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
