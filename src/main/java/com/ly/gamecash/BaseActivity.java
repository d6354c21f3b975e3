/*
 * Base screen for the cash-out activities. Its final `onCreate` inflates `getLayout()`, wires the
 * back button, pads the content below the status bar, then calls `initView` and `initData` in that
 * order. It also shows and hides one loading popup at a time.
 */
package com.ly.gamecash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ly.gamecash.util.ScreenUtil;
import com.ly.gamecash.util.window.LoadingHolder;
import com.ly.gamecash.util.window.PopUpWindowUtil;

public abstract class BaseActivity extends AppCompatActivity {

	private PopUpWindowUtil.Builder builder;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass layout must contain the back-button id, or the listener setup fails on a
		// null view.
		View contentView = getLayoutInflater().inflate(getLayout(), null, false);
		setContentView(contentView);
		ImageView ivBack = findViewById(R.id.btn_gamecash_cash_new_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		contentView.setPadding(0, ScreenUtil.getStatusBarHeight(getApplicationContext()), 0, 0);
		ScreenUtil.setStatusBarColor(this, false);

		// Views are found before data is read, because `initData` in subclasses writes into those
		// views.
		initView();
		initData();
	}

	public abstract int getLayout();

	public abstract void initView();

	public abstract void initData();

	public void showProgressDialog() {
		// Each call replaces `builder`, so `dismissProgressDialog` closes only the most recently
		// created popup.
		builder = new PopUpWindowUtil.Builder(this);
		PopUpWindowUtil.PopUpWindow popUpWindow = builder.setHasOpenAnim(false).setCancelable(false).create(new LoadingHolder(getApplicationContext()), null);
		PopUpWindowUtil.getInstance().insertPop(popUpWindow, false);
	}

	public void dismissProgressDialog() {
		// `builder` is null until the first show, so dismissing earlier does nothing.
		if (builder != null) {
			builder.closeWindow();
		}
	}

}
