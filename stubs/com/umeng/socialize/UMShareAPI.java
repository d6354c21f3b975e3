package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for umeng socialize's sign-in API (not served on Maven Central; no WeChat client here).
 * A plain sign-in service: doOauthVerify signs the user in at once and answers onComplete on the
 * main thread; getPlatformInfo answers with a profile of the keys the app reads (openid,
 * access_token, refreshToken, gender, screen_name, iconurl, unionid), the ids derived from the
 * app id given to PlatformConfig.setWeixin and the tokens new for each sign-in.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = new HashSet<>();
    private String accessToken;
    private String refreshToken;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.add(platform);
        accessToken = UUID.randomUUID().toString();
        refreshToken = UUID.randomUUID().toString();
        final Map<String, String> data = new HashMap<>();
        data.put("openid", openid());
        data.put("access_token", accessToken);
        data.put("refreshToken", refreshToken);
        answer(platform, 0, data, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        accessToken = null;
        refreshToken = null;
        answer(platform, 1, new HashMap<String, String>(), listener);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (!authorized.contains(platform)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, 2, new IllegalStateException("not authorized"));
                }
            });
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid());
        data.put("unionid", "union_" + openid());
        data.put("access_token", accessToken);
        data.put("refreshToken", refreshToken);
        data.put("gender", "0");
        data.put("screen_name", "wx_" + openid().substring(0, 6));
        data.put("iconurl", "");
        answer(platform, 2, data, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String openid() {
        return Integer.toHexString(("openid:" + PlatformConfig.weixinId).hashCode() | 0x10000000);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }
}
