package com.ly.gamecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.game.m.util.SharedPreferencesUtil;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.InviteEntity;

import org.junit.Test;

import retrofit2.adapter.rxjava.HttpException;

import java.util.HashMap;
import java.util.Map;

import standin.CashServer;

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
}
