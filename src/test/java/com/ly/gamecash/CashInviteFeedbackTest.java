package com.ly.gamecash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.game.m.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.gamecash.adapter.GoodTiaojianAdapter;
import com.ly.gamecash.entity.CashMainEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.CashServer;
import standin.StandInServer;

/** Jobs 8-11: invite friends, enter an invite code, feedback with an uploaded image, the dividend H5 page. */
public class CashInviteFeedbackTest extends CashTestBase {

    /** The gallery: answers the picked image's file path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A gallery whose answer has no cursor ("none"), no row ("empty") or no DATA column (else). */
    public static class PathlessGallery extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String item = uri.getLastPathSegment();
            MatrixCursor c = new MatrixCursor(new String[]{"none".equals(item) || "empty".equals(item) ? "_data" : "_id"});
            if (!"empty".equals(item)) {
                c.addRow(new Object[]{1});
            }
            return "none".equals(item) ? null : c;
        }
    }

    static boolean covered(Activity a) {
        return ((ViewGroup) a.getWindow().getDecorView()).getChildCount() > 1;
    }

    /** The copied text ("null" while the screen has nothing to copy yet). */
    static String clip(Activity a) {
        return String.valueOf(((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void inviteFriendsThenEnterInviterCode() throws Exception {
        CashServer.user("1001");
        GameTools.openInviteFriendsActivity(game, "1002", "ver=1");
        InviteFriendsActivity invite = next(game, InviteFriendsActivity.class);
        assertTrue(text(invite, R.id.tv_gamecash_invite_friends_code).contains("1002"));
        await("link", () -> {
            click(invite, R.id.btn_gamecash_invite_friends_copylink);
            return clip(invite).endsWith("invite/download?code=1002");
        });
        click(invite, R.id.btn_gamecash_invite_friends_copy_code);
        assertEquals("1002", clip(invite));

        click(invite, R.id.btn_gamecash_invite_friends_input_code);
        InputInviteCodeActivity input = next(invite, InputInviteCodeActivity.class);
        await("signs", () -> !covered(input));
        String[][] refused = {{"1002", "邀请码不能填写自己的哦"}, {"abc", "您输入的邀请码格式有误"},
                {"1003", "邀请码不能输入比自己注册晚的用户"}, {"999", "邀请码不存在"}};
        for (String[] r : refused) {
            ((EditText) input.findViewById(R.id.et_gamecash_input_invitecode)).setText(r[0]);
            click(input, R.id.btn_gamecash_input_invitecode_commit);
            awaitToast(r[1]);
        }
        click(input, R.id.iv_gamecash_input_invitecode_colse);
        assertEquals("", text(input, R.id.et_gamecash_input_invitecode));
        ((EditText) input.findViewById(R.id.et_gamecash_input_invitecode)).setText("1001");
        click(input, R.id.btn_gamecash_input_invitecode_commit);
        await("accepted", input::isFinishing);
        assertEquals("1001", CashServer.user("1002").inviter);
        deliver(invite, input);
        assertEquals(View.GONE, invite.findViewById(R.id.btn_gamecash_invite_friends_input_code).getVisibility());
    }

    @Test
    public void feedbackUploadsImageAndSubmits() throws Exception {
        File image = new File(app.getCacheDir(), "shot.jpg");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(image.toPath(), bytes);
        Gallery.path = image.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gamecash.gallery");

        GameTools.openFeedbackActivity(game, "1002", "ver=1");
        FeedbackActivity feedback = next(game, FeedbackActivity.class);
        click(feedback, R.id.tv_gamecash_feedback_3);
        assertEquals("卡顿", text(feedback, R.id.tv_gamecash_feedback_type));
        EditText content = feedback.findViewById(R.id.et_gamecash_feedback_content);
        content.setText("卡");
        click(feedback, R.id.btn_gamecash_feedback_confirm);
        awaitToast("请填写10个字以上的问题描述以便我们提供更好的帮助");

        click(feedback, R.id.iv_gamecash_feedback_image);
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gamecash.gallery/1")));
        awaitToast("图片上传成功");
        String url = (String) SharedPreferencesUtil.getData(app, "upload_image_list", "");
        assertTrue(url, url.startsWith(StandInServer.baseUrl() + "images/"));
        assertArrayEquals(bytes, CashServer.image(0));
        assertEquals("截图(1/4)", text(feedback, R.id.tv_gamecash_feedback_image));

        content.setText("进入第三关以后画面一直卡住不动");
        assertEquals("15/200", text(feedback, R.id.tv_gamecash_feedback_content_count));
        click(feedback, R.id.btn_gamecash_feedback_confirm);
        await("submitted", feedback::isFinishing);
        Map<String, String> sent = CashServer.user("1002").feedback.get(0);
        assertEquals("3", sent.get("type"));
        assertEquals(url, sent.get("images"));
        assertTrue(events.contains("fankuitijiao") && events.contains("kadun"));
        assertEquals("", SharedPreferencesUtil.getData(app, "upload_image_list", "x"));
    }

    @Test
    public void pickedImageWithoutFilePathIsRefused() throws Exception {
        Robolectric.setupContentProvider(PathlessGallery.class, "gamecash.pathless");
        GameTools.openFeedbackActivity(game, "1002", "ver=1");
        FeedbackActivity feedback = next(game, FeedbackActivity.class);
        click(feedback, R.id.tv_gamecash_feedback_3);
        for (String item : new String[]{"none", "empty", "nocolumn"}) {
            ShadowToast.reset();
            click(feedback, R.id.iv_gamecash_feedback_image);
            Intent pick = shadowOf(feedback).getNextStartedActivity();
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gamecash.pathless/" + item)));
            assertEquals(item, "图片处理错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void progressOnlyConditionRowsDropTheInviteButton() throws Exception {
        GoodTiaojianAdapter adapter = new GoodTiaojianAdapter(game, "1001");
        RecyclerView rows = new RecyclerView(game);
        rows.setLayoutManager(new LinearLayoutManager(game));
        rows.setAdapter(adapter);
        game.setContentView(rows);
        List<CashMainEntity.TashCondition> conditions = new Gson().fromJson("[{\"title\":\"邀请好友\",\"num\":0,\"target\":1}]",
                new TypeToken<List<CashMainEntity.TashCondition>>() { }.getType());
        adapter.setData(conditions, 5, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.btn_gamecash_cash_good_tiaojian_go).getVisibility());
        adapter.setData(conditions, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View go = rows.getChildAt(0).findViewById(R.id.btn_gamecash_cash_good_tiaojian_go);
        assertEquals(View.GONE, go.getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_gamecash_cash_good_tiaojian_realprice).getVisibility());
        go.performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void dividendPageShowsAfterNoNetworkRetry() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        GameTools.openFenhongDragonActivity(game, "1001", "ver=1");
        FenhongDragonActivity page = next(game, FenhongDragonActivity.class);
        ViewGroup status = page.findViewById(R.id.main_multiplestatusview);
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // the no-network cover's retry loads the page under a loading cover, which the loaded page ends
        assertTrue(status.getChildAt(1).performClick());
        assertEquals(StandInServer.baseUrl() + "fenhong/index.html?memberId=1001", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(1, status.getChildCount());
    }

    @Test
    public void dividendPageLoadsWithMemberIdAndServesJsBridge() throws Exception {
        init("page-secret");
        GameTools.openFenhongDragonActivity(game, "1001", "ver=1");
        FenhongDragonActivity page = next(game, FenhongDragonActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        String url = StandInServer.baseUrl() + "fenhong/index.html?memberId=1001";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(page, shadowOf(web).getJavascriptInterface("gamecash"));

        // the page reads the device parameters, and the secret only on the dividend host
        assertEquals("sv=1.0.4&ver=1", page.getPara());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/x", null);
        assertNull(page.getKey());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals("page-secret", page.getKey());
        // links on the dividend host stay in the page; a foreign one goes to the system
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&tab=2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(page).getNextStartedActivity().getDataString());

        page.onEvent("fenhongclick");
        assertTrue(events.contains("fenhongclick"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        page.openAlarmClock();
        awaitToast("已添加提醒");

        page.goCash("{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CashFenhongActivity cash = next(page, CashFenhongActivity.class);
        assertEquals("1001", cash.getIntent().getStringExtra("userid"));
        page.goFinishTask("{}");
        await("closed", page::isFinishing);
    }
}
