/*
 * Static entry points for the host app. init stores hosts, name and keys in shared preferences and
 * registers the event callback. Each open method saves a "para" string prefixed with the library
 * version and then starts one activity with the user id.
 */
package com.ly.gamecash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.game.m.util.SharedPreferencesUtil;

public class GameTools {

    /**
     * Prefixed to every saved para, so para "a=1" is stored as "sv=1.0.4&a=1".
     */
    public static final String VERSION = "1.0.4";

    private static boolean isDebug;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * @param host           服务HOST地址
     * @param fenhongHost    分红服务HOST地址
     * @param agentName      公众号名称
     * @param eventInterface 统计事件接口
     */
    public static void init(Context context, String host, String fenhongHost, String agentName, String sct, EventInterface eventInterface, String wechatId, String wechat_key) {
        // Must run before FenhongDragonActivity opens, because its initData reads "fenhonghost"
        // and shows the empty state when it is blank.
        SharedPreferencesUtil.saveData(context, "host", host);
        SharedPreferencesUtil.saveData(context, "fenhonghost", fenhongHost);
        SharedPreferencesUtil.saveData(context, "agentName", agentName);
        SharedPreferencesUtil.saveData(context, "sct", sct);
        SharedPreferencesUtil.saveData(context, "wechat_id", wechatId);
        SharedPreferencesUtil.saveData(context, "wechat_key", wechat_key);
        EventUtil.initEventUtil(eventInterface);
        // Debug mode is on exactly when sct is null or empty.
        isDebug = TextUtils.isEmpty(sct);

    }

    public static void openCashActivity(Activity activity, String userid, String cashType, String para) {
        // Each open call overwrites the single "para" entry, so the latest call's value is the one
        // stored.
        SharedPreferencesUtil.saveData(activity, "para", "sv=" + GameTools.VERSION + "&" + para);
        Intent intent = new Intent(activity, CashActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("cash_type", cashType);
        activity.startActivity(intent);
    }

    public static void openFenhongCashActivity(Activity activity, String userid, String para) {
        SharedPreferencesUtil.saveData(activity, "para", "sv=" + GameTools.VERSION + "&" + para);
        Intent intent = new Intent(activity, CashFenhongActivity.class);
        intent.putExtra("userid", userid);
        activity.startActivity(intent);
    }

    public static void openInviteFriendsActivity(Activity activity, String userid, String para) {
        SharedPreferencesUtil.saveData(activity, "para", "sv=" + GameTools.VERSION + "&" + para);
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        intent.putExtra("userid", userid);
        activity.startActivity(intent);
    }


    public static void openFenhongDragonActivity(Activity activity, String userid, String para) {
        SharedPreferencesUtil.saveData(activity, "para", "sv=" + GameTools.VERSION + "&" + para);
        Intent intent = new Intent(activity, FenhongDragonActivity.class);
        intent.putExtra("userid", userid);
        activity.startActivity(intent);
    }

    public static void openFeedbackActivity(Activity activity, String userid, String para) {
        SharedPreferencesUtil.saveData(activity, "para", "sv=" + GameTools.VERSION + "&" + para);
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // The "userid" extra is left out when userid is null or empty, so FeedbackActivity may
        // find no extra.
        if (!TextUtils.isEmpty(userid)) {
            intent.putExtra("userid", userid);
        }
        activity.startActivity(intent);
    }
}
