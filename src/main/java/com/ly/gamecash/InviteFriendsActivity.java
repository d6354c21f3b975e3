/*
 * Shows the user's invite code, taken from the launching intent, and fetches that member's invite
 * link from the server. The user can copy the code or the link to the clipboard, or open a screen
 * to enter someone else's code. initView must run before initData, because initData writes into
 * the code view that initView looks up. The input-code button is hidden when the server reports
 * is_invite of 1 or when the entry screen returns RESULT_OK.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.InviteEntity;
import com.game.m.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请好友
 */

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Ties the result handled in onActivityResult to the entry screen started from onClick.
	 */
	private static final int REQUESTCODE_INPUTINVITE = 1001;
	private static final String TAG = "InviteFriendsActivity";
	
	/**
	 * Set only in onNext of the invite request when code is 0, so it stays null before the reply
	 * arrives or if the request fails.
	 */
	String inviteLink;
	/**
	 * The "userid" extra, used as the displayed invite code, the memberId request parameter and
	 * the extra passed on to the entry screen.
	 */
	String inviteCode;
	TextView tvGamecashInviteFriendsCode;
	TextView btnGamecashInviteFriendsCopyCode;
	TextView btnGamecashInviteFriendsInputCode;
	TextView tvGamecashInviteFriendsToast;
	TextView btnGamecashInviteFriendsCopylink;

	@Override
	public int getLayout() {
		return R.layout.gamecash_layout_invite_friends;
	}

	@Override
	public void initView() {
		EventUtil.onEvent("yaoqingjinruyemian");
		tvGamecashInviteFriendsCode = findViewById(R.id.tv_gamecash_invite_friends_code);
		btnGamecashInviteFriendsCopyCode = findViewById(R.id.btn_gamecash_invite_friends_copy_code);
		btnGamecashInviteFriendsInputCode = findViewById(R.id.btn_gamecash_invite_friends_input_code);
		tvGamecashInviteFriendsToast = findViewById(R.id.tv_gamecash_invite_friends_toast);
		btnGamecashInviteFriendsCopylink = findViewById(R.id.btn_gamecash_invite_friends_copylink);

		// Html.fromHtml renders the font tag, so the one wrapped word shows in orange while the
		// rest keeps the view's own color.
		tvGamecashInviteFriendsToast.setText(Html.fromHtml("复制下载链接，请让好友在<font color=\"#FF8200\">浏览器</font>中打开下载哦～"));

		btnGamecashInviteFriendsCopyCode.setOnClickListener(this);
		btnGamecashInviteFriendsInputCode.setOnClickListener(this);
		btnGamecashInviteFriendsCopylink.setOnClickListener(this);
		startBtnAnim();

	}

	@Override
	public void initData() {
		showProgressDialog();
		inviteCode = getIntent().getStringExtra("userid");
		tvGamecashInviteFriendsCode.setText("邀请码：" + inviteCode);
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", inviteCode);
		String stringParam = ParamUtil.getStringParam(params);
		// The request runs on an io thread (subscribeOn) and delivers its callbacks on the main
		// thread (observeOn), so the callbacks may touch views directly.
		ApiService.getInstance(this).apiInterface.inviteInit(stringParam)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<BaseEntity<InviteEntity>>() {
					@Override
					public void onCompleted() {
						// onCompleted and onError each dismiss the dialog opened at the start of
						// initData, because a stream ends with only one of them.
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						dismissProgressDialog();
						// A failure is only logged, so inviteLink stays null and the input button
						// stays visible.
						LogUtil.e(TAG, e);
					}

					@Override
					public void onNext(BaseEntity<InviteEntity> entity) {
						// A nonzero code leaves inviteLink unset and the button unchanged.
						if (entity.code == 0) {
							//邀请链接
							inviteLink = entity.data.getUrl();
							//是否邀请过
							if(entity.data.getIs_invite()==1){
								btnGamecashInviteFriendsInputCode.setVisibility(View.GONE);
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, so it branches on the clicked view's id.
		if (v.getId() == R.id.btn_gamecash_invite_friends_copy_code) {
			EventUtil.onEvent("yaoqingfuzhiyaoqingma");
			putTextIntoClip(inviteCode);
			Toast.makeText(this, "邀请码已复制到剪贴板", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_gamecash_invite_friends_input_code) {
			EventUtil.onEvent("yaoqingclickyaoqingma");
			Intent intent = new Intent(this,InputInviteCodeActivity.class);
			intent.putExtra("userid",inviteCode);
			// Passes the same userid forward; the outcome comes back to onActivityResult under
			// REQUESTCODE_INPUTINVITE.
			startActivityForResult(intent, REQUESTCODE_INPUTINVITE);
		} else if (v.getId() == R.id.btn_gamecash_invite_friends_copylink) {
			EventUtil.onEvent("yaoqingfuzhixiazailianjie");
			putTextIntoClip(inviteLink);
			Toast.makeText(this, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
		}
	}

	private void putTextIntoClip(String text){
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The label is a description the clipboard keeps beside the text; only the text is what a
		// paste inserts.
		ClipData mClipData = ClipData.newPlainText("GAMCASH INVITE", text);
		cm.setPrimaryClip(mClipData);
	}

	private void startBtnAnim(){
		// Scales from 1.0 to 1.1 on both axes around the view's center (0.5 of its own width and
		// height), so the button grows by 10% without drifting.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		// A repeat count of INFINITE repeats forever. REVERSE makes each one-second pass grow and then
		// shrink, so one full pulse takes two seconds.
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		// A linear interpolator changes the scale at an even rate across each pass.
		scaleAnimation.setInterpolator(InviteFriendsActivity.this, android.R.interpolator.linear);
		btnGamecashInviteFriendsCopylink.startAnimation(scaleAnimation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as backing out with RESULT_CANCELED, leaves the button shown.
		if(requestCode==REQUESTCODE_INPUTINVITE && resultCode==Activity.RESULT_OK) {
			btnGamecashInviteFriendsInputCode.setVisibility(View.GONE);
		}
	}
}
