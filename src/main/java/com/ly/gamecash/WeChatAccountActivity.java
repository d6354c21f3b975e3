/*
 * Links a WeChat account for cash withdrawal by pairing a WeChat login with a typed real name and
 * sending both to the server. initData fills the avatar, nickname and name field from an optional
 * "wechat" extra, then configures the WeChat app id and secret read from shared preferences.
 * Tapping the nickname runs OAuth through UMShareAPI. If the app is already authorized, it deletes
 * that authorization and authorizes again, then fetches the profile, whose map is kept in
 * wechatdataMap. Confirm binds with that fresh map, or else rebuilds one from the earlier account
 * passed in, and a zero response code returns the server's account with RESULT_OK.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.CashMainEntity;
import com.game.m.util.LogUtil;
import com.game.m.util.SharedPreferencesUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * (微信账户)绑定微信
 * */
public class WeChatAccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WeChatAccountActivity";
    private ImageView ivGamecashCashinfoNewHead;
    private TextView tvGamecashCashinfoNewName;
    private EditText etGamecashCashinfoNewRealname;
    private TextView btnGamecashCashinfoConfirm;
    /**
     * Value read from the launching intent and sent unchanged as "sign" with every bind request.
     */
    private String sign;
    /**
     * Earlier binding passed in by the caller, or null when there is none; it prefills the form
     * and is the fallback source on confirm.
     */
    private CashMainEntity.WeChat data;
    /**
     * Time of the last accepted click, starting at 0 so the first click always passes the 2000 ms
     * debounce.
     */
    private long clickTime;
    private int from;
    /**
     * Profile map from the latest successful info fetch, or one rebuilt from data on confirm; null
     * until either happens.
     */
    private Map<String, String> wechatdataMap;

    //获取appid
    public static String getWechatId(Context context) {
        // The value is cast to String, so whatever is stored under "wechat_id" must be a String or
        // the default given here is returned.
        return (String) SharedPreferencesUtil.getData(context, "wechat_id", "");
    }

    //获取appsecret
    public static String getWechatKey(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "wechat_key", "");
    }


    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cashinfo_wechat_new;
    }

    @Override
    public void initView() {
        EventUtil.onEvent("txsmrz");
        ivGamecashCashinfoNewHead = findViewById(R.id.iv_gamecash_cashinfo_new_head);
        tvGamecashCashinfoNewName = findViewById(R.id.tv_gamecash_cashinfo_new_name);
        etGamecashCashinfoNewRealname = findViewById(R.id.et_gamecash_cashinfo_new_realname);
        btnGamecashCashinfoConfirm = findViewById(R.id.btn_gamecash_cashinfo_new_confirm);
        tvGamecashCashinfoNewName.setOnClickListener(this);
        btnGamecashCashinfoConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both extras are optional; a missing "wechat" leaves the form blank and makes the confirm
        // fallback unavailable.
        sign = getIntent().getStringExtra("sign");
        data = getIntent().getParcelableExtra("wechat");
        if (data != null) {
            if (!TextUtils.isEmpty(data.getIconurl())) {
                Glide.with(WeChatAccountActivity.this).load(data.getIconurl()).apply(new RequestOptions().centerCrop()).into(ivGamecashCashinfoNewHead);
            }
            if (!TextUtils.isEmpty(data.getName())) {
                // The suffix tells the user that tapping the name starts authorization again.
                tvGamecashCashinfoNewName.setText(data.getName() + "(点击重新授权)");
            } else {
                tvGamecashCashinfoNewName.setText("");
            }
            if (!TextUtils.isEmpty(data.getReal_name())) {
                etGamecashCashinfoNewRealname.setText(data.getReal_name());
            } else {
                etGamecashCashinfoNewRealname.setText("");
            }
        }
        //设置APPID和appsecret
        PlatformConfig.setWeixin(getWechatId(getApplicationContext()), getWechatKey(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Shared by both buttons; with clickTime 10000, a click at 11500 gives 1500 < 2000 and is
        // dropped, while one at 12100 is handled and becomes the new clickTime.
        if (currentTimeMillis - clickTime < 2000) return;
        clickTime = currentTimeMillis;
        int id = v.getId();
        if (id == R.id.tv_gamecash_cashinfo_new_name) {
            //进微信授权
            authorization();
        } else if (id == R.id.btn_gamecash_cashinfo_new_confirm) {
            // A fresh profile with a nickname takes precedence over the binding passed in.
            if (wechatdataMap != null && !TextUtils.isEmpty(wechatdataMap.get("screen_name"))) {//授权成功并且获取微信昵称
                bindWechat(wechatdataMap);
            } else if (data != null && !data.isEmpty()) {//之前绑定过微信
                // Uses the same keys bindWechat reads, so the earlier account is resubmitted
                // together with the real name now typed.
                wechatdataMap = new HashMap<>();
                wechatdataMap.put("openid", data.getOpenid());
                wechatdataMap.put("access_token", data.getAccesstoken());
                wechatdataMap.put("refreshToken", data.getRefreshtoken());
                wechatdataMap.put("gender", data.getGender());
                wechatdataMap.put("screen_name", data.getName());
                wechatdataMap.put("iconurl", data.getIconurl());
                wechatdataMap.put("unionid", data.getUnionid());
                bindWechat(wechatdataMap);
            } else {
                Toast.makeText(WeChatAccountActivity.this, "请先绑定微信", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 授权。如果授权成功，则获取用户信息
     *
     */
    private void authorization() {
        //友盟判断是否已经授权
        if (!UMShareAPI.get(WeChatAccountActivity.this).isAuthorize(WeChatAccountActivity.this, SHARE_MEDIA.WEIXIN)) {
            //拉取授权
            UMShareAPI.get(WeChatAccountActivity.this).doOauthVerify(WeChatAccountActivity.this, SHARE_MEDIA.WEIXIN, doUmAuthListener);
        } else {
            //移除授权
            UMShareAPI.get(WeChatAccountActivity.this).deleteOauth(WeChatAccountActivity.this, SHARE_MEDIA.WEIXIN, deleteAuthListener);
        }
    }

    //拉取授权
    UMAuthListener doUmAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.i(TAG, "授权开始");
        }

        // Authorization alone does not fill the form; the profile request made here reports to
        // umAuthListener, which stores the map.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.i(TAG, "授权成功");
            //授权成功后，获取用户信息
            UMShareAPI.get(WeChatAccountActivity.this).getPlatformInfo(WeChatAccountActivity.this, platform, umAuthListener);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only a WeChat error whose text contains this code gets a toast; every other error is
            // only logged.
            if (t.toString().contains("2008")&&platform==SHARE_MEDIA.WEIXIN){
                Toast.makeText(WeChatAccountActivity.this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
            }
            LogUtil.e(TAG, t);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.i(TAG, "授权取消");

        }
    };

    //获取用户信息
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.i(TAG, "获取信息开始");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            LogUtil.i(TAG, "获取用户信息返回的数据 :" + data.keySet());
            // The map replaces any earlier one even when it has no nickname, and the confirm check
            // then falls through to the passed-in binding.
            wechatdataMap = data;
            String name = data.get("screen_name");
            String iconurl = data.get("iconurl");
            // Without a nickname the avatar and label are left as they were and the user sees a
            // failure toast.
            if (!TextUtils.isEmpty(name)) {
                tvGamecashCashinfoNewName.setText(name + "(点击重新授权)");
                if (!TextUtils.isEmpty(iconurl)) {
                    Glide.with(WeChatAccountActivity.this).load(iconurl).apply(new RequestOptions().centerCrop()).into(ivGamecashCashinfoNewHead);
                }
            } else {
                Toast.makeText(WeChatAccountActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable t) {
            LogUtil.i(TAG, "获取信息 失败 onError" + t);
            // A failed profile fetch leaves wechatdataMap unchanged.
            Toast.makeText(WeChatAccountActivity.this, "授权失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            LogUtil.i(TAG, "获取信息取消");

        }
    };

    //移除授权
    UMAuthListener deleteAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Removing the old authorization is only a step toward re-authorizing, so the user can
            // sign in again and pick an account.
            LogUtil.i(TAG, "解绑成功");
            //移除授权成功，再次拉去授权
            UMShareAPI.get(WeChatAccountActivity.this).doOauthVerify(WeChatAccountActivity.this, SHARE_MEDIA.WEIXIN, doUmAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On failure no new authorization starts and the user sees nothing.
            LogUtil.i(TAG, "解绑失败" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    //绑定微信接口
    private void bindWechat(Map<String, String> data) {
        // The trimmed real name is required; an empty one returns before any dialog or request.
        String realName = etGamecashCashinfoNewRealname.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(WeChatAccountActivity.this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        CashMainEntity.WeChat weChat = new CashMainEntity.WeChat();
        // Each field is turned from null or empty into an empty string, so the JSON keeps every
        // key, because Gson drops null fields by default.
        weChat.setOpenid(TextUtils.isEmpty(data.get("openid")) ? "" : data.get("openid"));
        weChat.setAccesstoken(TextUtils.isEmpty(data.get("access_token")) ? "" : data.get("access_token"));
        weChat.setRefreshtoken(TextUtils.isEmpty(data.get("refreshToken")) ? "" : data.get("refreshToken"));
        weChat.setGender(TextUtils.isEmpty(data.get("gender")) ? "" : data.get("gender"));
        weChat.setName(TextUtils.isEmpty(data.get("screen_name")) ? "" : data.get("screen_name"));
        weChat.setIconurl(TextUtils.isEmpty(data.get("iconurl")) ? "" : data.get("iconurl"));
        weChat.setUnionid(TextUtils.isEmpty(data.get("unionid")) ? "" : data.get("unionid"));
        weChat.setReal_name(realName);
        // The dialog is dismissed in onCompleted or onError, so each path that ends the request
        // closes it.
        showProgressDialog();
        String info = new Gson().toJson(weChat);
        Map<String, String> mapData = new HashMap<>();
        mapData.put("sign", sign);
        mapData.put("info", info);
        LogUtil.i(TAG, "info:" + weChat.getName());
        // The serialized account travels as "info" beside "sign", and ParamUtil turns both into
        // the single request parameter.
        String param = ParamUtil.getStringParam(mapData);
        // The request runs on the io scheduler and its callbacks run on the main thread, so
        // toasts, setResult and finish are safe to call there.
        ApiService.getInstance(getApplicationContext())
                .apiInterface
                .bindwechat(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity<CashMainEntity.WeChat>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(WeChatAccountActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity<CashMainEntity.WeChat> baseEntity) {
                        LogUtil.i(TAG, "绑定微信接口返回：" + baseEntity.code);
                        // Code 0 means success; the caller receives isChange and the account the
                        // server returned, then this screen closes.
                        if (baseEntity.code == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("isChange", true);
                            intent.putExtra("wechat", baseEntity.data);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            LogUtil.i(TAG, "绑定微信接口错误：" + baseEntity.message);
                            // Non-zero codes keep the screen open and show the server's message.
                            Toast.makeText(WeChatAccountActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this result forwarded to complete the OAuth flow and invoke the
        // listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
