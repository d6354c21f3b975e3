package com.ly.gamecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;

import standin.CashServer;
import standin.StandInServer;

/** Jobs 5-7: the real-name form with its checks, the Alipay binding and the WeChat binding. */
public class CashAccountsTest extends CashTestBase {

    /** Taps past the screens' 2 s double-tap guard (it reads the wall clock). */
    static void tap(Activity a, int id) throws Exception {
        ReflectionHelpers.setField(a, "clickTime", 0L);
        click(a, id);
    }

    static void confirm(Activity a, String name, String account, String id) throws Exception {
        ((EditText) a.findViewById(R.id.et_gamecash_cashinfo_new_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_gamecash_cashinfo_new_alipay)).setText(account);
        ((EditText) a.findViewById(R.id.et_gamecash_cashinfo_new_idnum)).setText(id);
        tap(a, R.id.btn_gamecash_cashinfo_new_confirm);
    }

    CashActivity openCash() throws Exception {
        GameTools.openCashActivity(game, "1001", "1", "ver=1");
        CashActivity cash = next(game, CashActivity.class);
        await("loaded", () -> "我的ID:1001".equals(text(cash, R.id.tv_gamecash_cash_new_uuid))
                && !text(cash, R.id.tv_gamecash_cash_new_xianjin).isEmpty());
        return cash;
    }

    @Test
    public void realNameChecksThenBindsAlipay() throws Exception {
        CashActivity cash = openCash();
        assertEquals("未绑定", text(cash, R.id.tv_gamecash_cash_new_alipay_status));
        click(cash, R.id.fl_gamecash_cash_new_alipay);
        RealnameActivity form = next(cash, RealnameActivity.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[][] rejected = {
                {"", "pay@example.com", "110101199001011234", "姓名不能为空"},
                {"张三", "", "110101199001011234", "支付宝账号不能为空"},
                {"张三", "pay@example.com", "", "身份证不能为空"},
                {"张三", "pay@example.com", "11010119900101", "您输入的身份证号格式有误"},
                {"张三", "pay@example.com", "110101AB9001011234", "您输入的身份证号格式有误"},
                {"张三", "pay@example.com", "110101" + (year - 10) + "01011234", "未满16周岁，请修改"},
        };
        for (String[] r : rejected) {
            confirm(form, r[0], r[1], r[2]);
            awaitToast(r[3]);
        }
        assertEquals(null, CashServer.user("1001").alipay);
        confirm(form, "张三", "pay@example.com", "110101199001011234");
        await("bound", form::isFinishing);
        Map<String, String> alipay = CashServer.user("1001").alipay;
        assertEquals("pay@example.com", alipay.get("account"));
        assertEquals("110101199001011234", alipay.get("id_card"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        deliver(cash, form);
        await("reloaded", () -> "已绑定".equals(text(cash, R.id.tv_gamecash_cash_new_alipay_status)));
        assertEquals("pay@example.com", text(cash, R.id.tv_gamecash_cash_new_alipay_account));
    }

    @Test
    public void alipayAccountBindsFromDividendScreen() throws Exception {
        CashServer.user("1001").fenhongCash = 1;
        GameTools.openFenhongCashActivity(game, "1001", "ver=1");
        CashFenhongActivity fh = next(game, CashFenhongActivity.class);
        await("loaded", () -> "未绑定".equals(text(fh, R.id.tv_gamecash_cash_fenhong_alipay_status)));
        click(fh, R.id.fl_gamecash_cash_fenhong_alipay);
        AlipayAccountActivity form = next(fh, AlipayAccountActivity.class);
        confirm(form, "李四", "", "");
        awaitToast("支付宝账号不能为空");
        confirm(form, "李四", "lisi@example.com", "");
        await("bound", form::isFinishing);
        assertEquals("李四", CashServer.user("1001").alipay.get("real_name"));
        deliver(fh, form);
        await("reloaded", () -> "lisi@example.com".equals(text(fh, R.id.tv_gamecash_cash_fenhong_alipay_account)));
    }

    @Test
    public void failedAlipayBindClosesDialogAndTells() throws Exception {
        AlipayAccountActivity form = Robolectric.buildActivity(AlipayAccountActivity.class,
                new Intent(app, AlipayAccountActivity.class).putExtra("sign", "s")).setup().get();
        StandInServer.route(CashServer.HOST, r -> StandInServer.Response.text(500, "down"));
        confirm(form, "李四", "lisi@example.com", "");
        awaitToast("网络异常，请稍后再试");
        assertFalse(CashInviteFeedbackTest.covered(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void weChatBindsThroughSignIn() throws Exception {
        CashActivity cash = openCash();
        click(cash, R.id.fl_gamecash_cash_new_wechat);
        WeChatAccountActivity form = next(cash, WeChatAccountActivity.class);
        tap(form, R.id.btn_gamecash_cashinfo_new_confirm);
        awaitToast("请先绑定微信");
        tap(form, R.id.tv_gamecash_cashinfo_new_name);
        await("signed in", () -> text(form, R.id.tv_gamecash_cashinfo_new_name).endsWith("(点击重新授权)"));
        tap(form, R.id.btn_gamecash_cashinfo_new_confirm);
        awaitToast("请输入您的真实姓名");
        ((EditText) form.findViewById(R.id.et_gamecash_cashinfo_new_realname)).setText("王五");
        tap(form, R.id.btn_gamecash_cashinfo_new_confirm);
        await("bound", form::isFinishing);
        Map<String, String> wechat = CashServer.user("1001").wechat;
        assertEquals("王五", wechat.get("real_name"));
        assertTrue(!wechat.get("openid").isEmpty() && !wechat.get("accesstoken").isEmpty());
        assertEquals(wechat.get("openid"), shadowOf(form).getResultIntent()
                .<com.ly.gamecash.entity.CashMainEntity.WeChat>getParcelableExtra("wechat").getOpenid());
        deliver(cash, form);
        await("reloaded", () -> "已绑定".equals(text(cash, R.id.tv_gamecash_cash_new_wechat_status)));
    }
}
