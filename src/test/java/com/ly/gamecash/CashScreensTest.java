package com.ly.gamecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.CashServer;

/** Jobs 1-4: the cash-out screens, their records and the resubmission of a rejected order. */
public class CashScreensTest extends CashTestBase {

    static Map<String, String> alipay() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("account", "pay@example.com");
        m.put("real_name", "张三");
        m.put("id_card", "110101199001011234");
        return m;
    }

    static void pick(RecyclerView list, int pos, int checkbox) throws InterruptedException {
        await("item " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(checkbox).performClick();
    }

    static boolean loading(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "加载中…", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void tapOpens(Activity a, int id, Class<?> type) {
        click(a, id);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void accountAndRecordTapsOpenTheirScreensAfterARefusedLoad() throws Exception {
        CashServer.user("1001").refusal = "账户已冻结";
        GameTools.openCashActivity(game, "1001", "1", "ver=1");
        CashActivity cash = next(game, CashActivity.class);
        await("refused load", () -> !loading(cash));
        tapOpens(cash, R.id.btn_gamecash_cash_new_cashrecord, CashRecordActivity.class);
        tapOpens(cash, R.id.fl_gamecash_cash_new_alipay, RealnameActivity.class);
        tapOpens(cash, R.id.fl_gamecash_cash_new_wechat, WeChatAccountActivity.class);

        GameTools.openFenhongCashActivity(game, "1001", "ver=1");
        CashFenhongActivity fh = next(game, CashFenhongActivity.class);
        await("refused dividend load", () -> !loading(fh));
        tapOpens(fh, R.id.btn_gamecash_cash_fenhong_cashrecord, CashFenhongRecordActivity.class);
        tapOpens(fh, R.id.fl_gamecash_cash_fenhong_alipay, AlipayAccountActivity.class);
        tapOpens(fh, R.id.fl_gamecash_cash_fenhong_wechat, WeChatAccountActivity.class);
    }

    @Test
    public void cashOutWithdrawsToBoundAlipayAndShowsServerRefusal() throws Exception {
        CashServer.User u = CashServer.user("1001");
        u.cash = 0.5;
        u.alipay = alipay();
        GameTools.openCashActivity(game, "1001", "1", "ver=1");
        CashActivity cash = next(game, CashActivity.class);
        await("balance", () -> "0.50元".equals(text(cash, R.id.tv_gamecash_cash_new_xianjin)));
        assertEquals("pay@example.com", text(cash, R.id.tv_gamecash_cash_new_alipay_account));
        assertEquals("未绑定", text(cash, R.id.tv_gamecash_cash_new_wechat_status));
        RecyclerView goods = cash.findViewById(R.id.rv_gamecash_cash_new_good_list);
        await("goods laid out", () -> goods.getChildCount() == 3);
        // 10 元 is more than the balance; 0.3 元 can be drawn
        pick(goods, 1, R.id.cb_gamecash_cash_new_good);
        assertEquals("余额不足", text(cash, R.id.btn_gamecash_cash_new_cashnow));
        pick(goods, 0, R.id.cb_gamecash_cash_new_good);
        assertEquals("立即提现", text(cash, R.id.btn_gamecash_cash_new_cashnow));
        click(cash, R.id.btn_gamecash_cash_new_cashnow);
        await("success window", () -> "提现申请成功".equals(popup(cash)));
        assertEquals(0.2, u.cash, 1e-9);
        assertEquals(1, u.orders.size());
        assertEquals("1", u.orders.get(0).pay_type);
        assertTrue(events.contains("zuizhongtixian"));
        click(cash, R.id.btn_gamecash_pop_cancel);
        await("reload", () -> "0.20元".equals(text(cash, R.id.tv_gamecash_cash_new_xianjin)));
        assertNull(popup(cash));

        // the everyday 0.3 元 good passes the screen's checks; the server refuses the low balance
        await("everyday box", () -> cash.findViewById(R.id.ll_gamecash_cash_new_everyday_box).getVisibility() == View.VISIBLE);
        ((CheckBox) cash.findViewById(R.id.cb_gamecash_cash_new_everyday)).setChecked(true);
        click(cash, R.id.btn_gamecash_cash_new_cashnow);
        awaitToast("余额不足");
        assertEquals(1, u.orders.size());
    }

    @Test
    public void dividendCashOutUsesFhlEndpoints() throws Exception {
        CashServer.User u = CashServer.user("1001");
        u.fenhongCash = 5;
        u.alipay = alipay();
        GameTools.openFenhongCashActivity(game, "1001", "ver=1");
        CashFenhongActivity fh = next(game, CashFenhongActivity.class);
        await("balance", () -> "5.00元".equals(text(fh, R.id.tv_gamecash_cash_fenhong_xianjin)));
        assertEquals("0.30", text(fh, R.id.tv_gamecash_cash_fenhong_needcoin));
        // WeChat is chosen first and is not bound
        click(fh, R.id.btn_gamecash_cash_fenhong_cashnow);
        awaitToast("请先绑定微信");
        ((RadioButton) fh.findViewById(R.id.rb_gamecash_cash_fenhong_cashtype_alipay)).setChecked(true);
        click(fh, R.id.btn_gamecash_cash_fenhong_cashnow);
        await("success window", () -> "提现申请成功".equals(popup(fh)));
        assertEquals(4.7, u.fenhongCash, 1e-9);
        assertTrue(u.orders.get(0).fenhong);
        CashServer.review(u.orders.get(0).order_id, false, "账户异常");
        click(fh, R.id.btn_gamecash_pop_confirm);
        CashFenhongRecordActivity records = next(fh, CashFenhongRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_gamecash_cashrecord_new);
        await("record", () -> list.getChildCount() == 1);
        assertEquals("提现0.30元到支付宝", text(records, R.id.tv_gamecash_record_item_title));
        click(records, R.id.btn_gamecash_record_item_detail);
        CashFenhongRecordDetailActivity detail = next(records, CashFenhongRecordDetailActivity.class);
        assertEquals("账户异常", text(detail, R.id.tv_gamecash_cashrecord_detail_text));
        click(detail, R.id.btn_tv_gamecash_cashrecord_detail_recommit);
        await("confirm window", () -> popup(detail) != null);
        click(detail, R.id.btn_gamecash_pop_confirm);
        await("resubmitted", detail::isFinishing);
        assertEquals(1, u.orders.get(0).status);
        assertEquals(4.7, u.fenhongCash, 1e-9);

        // the large dividend needs an invited friend first
        RecyclerView goods = fh.findViewById(R.id.rv_gamecash_cash_fenhong_good_list);
        pick(goods, 1, R.id.cb_gamecash_cash_fenhong_good);
        assertEquals("5.00", text(fh, R.id.tv_gamecash_cash_fenhong_needcoin));
        ((RadioButton) fh.findViewById(R.id.rb_gamecash_cash_fenhong_cashtype_alipay)).setChecked(true);
        click(fh, R.id.btn_gamecash_cash_fenhong_cashnow);
        awaitToast("未满足提现条件");
        // its condition's button opens the invite screen for this member
        pick(fh.findViewById(R.id.rv_gamecash_cash_fenhong_good_tiaojan), 0, R.id.btn_gamecash_cash_good_tiaojian_go);
        InviteFriendsActivity invite = next(fh, InviteFriendsActivity.class);
        assertEquals("邀请码：1001", text(invite, R.id.tv_gamecash_invite_friends_code));
    }

    @Test
    public void recordsShowOrdersAndResubmitRejectedOne() throws Exception {
        CashServer.User u = CashServer.user("1001");
        u.cash = 1;
        u.alipay = alipay();
        GameTools.openCashActivity(game, "1001", "1", "ver=1");
        CashActivity cash = next(game, CashActivity.class);
        RecyclerView goods = cash.findViewById(R.id.rv_gamecash_cash_new_good_list);
        await("goods", () -> goods.getChildCount() == 3);
        pick(goods, 0, R.id.cb_gamecash_cash_new_good);
        click(cash, R.id.btn_gamecash_cash_new_cashnow);
        await("success window", () -> popup(cash) != null);
        CashServer.review(u.orders.get(0).order_id, false, "账户姓名不一致");
        assertEquals(1.0, u.cash, 1e-9);
        click(cash, R.id.btn_gamecash_pop_confirm);

        CashRecordActivity records = next(cash, CashRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_gamecash_cashrecord_new);
        await("rejected record", () -> list.getChildCount() == 1);
        assertEquals("账户姓名不一致", text(records, R.id.tv_gamecash_record_item_detail));
        click(records, R.id.btn_gamecash_record_item_detail);
        CashRecordDetailActivity detail = next(records, CashRecordDetailActivity.class);
        assertEquals("已驳回", text(detail, R.id.tv_gamecash_cashrecord_detail_status));
        click(detail, R.id.btn_tv_gamecash_cashrecord_detail_recommit);
        await("confirm window", () -> "重新提交".equals(popup(detail)));
        click(detail, R.id.btn_gamecash_pop_confirm);
        await("resubmitted", detail::isFinishing);
        assertEquals(1, u.orders.get(0).status);
        assertEquals(0.7, u.cash, 1e-9);
        deliver(records, detail);
        await("reloaded list", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).getItemViewType() == 1);
        records.finish();
        assertTrue(shadowOf(records).getResultIntent().getBooleanExtra("isChange", false));
    }
}
