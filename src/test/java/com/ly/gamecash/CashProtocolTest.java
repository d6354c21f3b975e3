package com.ly.gamecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.game.m.util.SharedPreferencesUtil;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.InviteEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.adapter.rxjava.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import standin.CashServer;
import standin.StandInServer;

/** The release-mode protocol: bodies, the agent header and replies are XXTEA+Base64 under the secret. */
public class CashProtocolTest extends CashTestBase {

    BaseEntity<InviteEntity> inviteInit(String memberId) {
        Map<String, String> p = new HashMap<>();
        p.put("memberId", memberId);
        return ApiService.getInstance(app).apiInterface.inviteInit(ParamUtil.getStringParam(p)).toBlocking().first();
    }

    @Test
    public void releaseModeEncryptsRequestHeaderAndReply() throws Exception {
        init("s3cret");
        assertFalse(GameTools.isDebug());
        SharedPreferencesUtil.saveData(app, "para", "sv=1.0.4&ver=9&dn=设备");
        BaseEntity<InviteEntity> reply = inviteInit("1001");
        assertEquals(0, reply.code);
        assertTrue(reply.data.getUrl().endsWith("invite/download?code=1001"));
        // the server decoded the device header with the same secret (non-ASCII is safe once sealed)
        assertEquals("sv=1.0.4&ver=9&dn=设备", CashServer.lastPara);

        // a server holding another secret cannot read the request and the call fails
        CashServer.install(AGENT, "other");
        try {
            inviteInit("1001");
            fail("undecodable request answered");
        } catch (HttpException expected) {
            assertEquals(400, expected.code());
        }
    }

    @Test
    public void releaseModeWritesNoExchangeToTheLog() throws Exception {
        List<String> logged = Collections.synchronizedList(new ArrayList<String>());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // OkHttp's log on the JVM (android.util.Log on a device)
        Logger okhttp = Logger.getLogger("okhttp3.OkHttpClient");
        okhttp.addHandler(handler);
        try {
            init("s3cret");
            inviteInit("1001");
            assertEquals(new ArrayList<String>(), logged);
            // a debug build (no secret) still logs the whole exchange
            ReflectionHelpers.setStaticField(ApiService.class, "service", null);
            init("");
            inviteInit("1001");
            assertTrue(logged.contains("\"memberId=1001\""));
        } finally {
            okhttp.removeHandler(handler);
        }
    }

    @Test
    public void recordScreensCloseDialogAndTellWhenServerFails() throws Exception {
        StandInServer.route(CashServer.HOST, r -> StandInServer.Response.text(500, "down"));
        Class<?>[] screens = {CashRecordActivity.class, CashFenhongRecordActivity.class,
                CashRecordDetailActivity.class, CashFenhongRecordDetailActivity.class};
        for (Class<?> type : screens) {
            ShadowToast.reset();
            Activity a = Robolectric.buildActivity(type.asSubclass(Activity.class),
                    new Intent(app, type).putExtra("sign", "s").putExtra("order_id", "1")).setup().get();
            if (type.getSimpleName().contains("Detail")) {
                click(a, R.id.btn_tv_gamecash_cashrecord_detail_recommit);
                click(a, R.id.btn_gamecash_pop_confirm);
            }
            awaitToast("网络异常，请稍后再试");
            assertFalse(type.getSimpleName(), CashInviteFeedbackTest.covered(a));
        }
    }
}
