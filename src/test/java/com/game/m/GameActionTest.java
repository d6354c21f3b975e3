package com.game.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.embedapplog.GameReportHelper;
import com.game.m.util.AdViewContainer;
import com.game.m.util.FullScreenVideoListener;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ly.gamecash.CashActivity;
import com.ly.gamecash.FeedbackActivity;
import com.ly.statistics.LYClickManager;
import com.ly.statistics.db.DBHelper;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdNetServer;
import standin.LogServer;
import standin.SspServer;
import standin.StandInServer;
import standin.StatsServer;

/**
 * The game shell as the game's JS drives it: the launcher MainActivity built by Robolectric, then
 * GameAction called the way the JS layer calls it, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActionTest {

    static final List<String> JS = Cocos2dxJavascriptJavaBridge.SCRIPTS;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        AdNetServer.install();
        SspServer.install();
        StatsServer.install();
        LogServer.install();
        // GameAction keeps its state in statics; each test starts from a fresh app
        setStatic("clickTime", 0L);
        setStatic("sp", null);
        setStatic("mReportErrorTime", 0L);
        ReflectionHelpers.setStaticField(WebViewActivity.class, "clickTime", 0L);
        GameAction.isSelfActivity = false;
        nameNetworks(RuntimeEnvironment.getApplication());
        JS.clear();
        MobclickAgent.EVENTS.clear();
        GameReportHelper.EVENTS.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // a video the test left loading would answer on the next test's looper (and JS record)
        Await.until("the test's video request", 100, () -> GameAction.videostatus != 1);
        LYClickManager.exitApp();
    }

    /** The emulated device's networks get their type names, as a phone's have. */
    static void nameNetworks(Context context) {
        for (NetworkInfo n : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    static void setStatic(String name, Object value) {
        ReflectionHelpers.setStaticField(GameAction.class, name, value);
    }

    /** Runs the main looper (and its clock) until the condition holds; ad loads run on real threads. */
    static void await(BooleanSupplier condition) throws Exception {
        Await.until("condition", 100, condition);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The engine's view, where the shell places its ad views. */
    FrameLayout game() {
        return (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The events the statistics module holds in its queue table. */
    List<String> statisticsEvents() {
        List<String> names = new ArrayList<>();
        try (Cursor c = DBHelper.getInstance(activity).getReadableDatabase().rawQuery("select event_id from t_click", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startSetsAppInitialisesSdksAndRegistersSlots() throws Exception {
        assertEquals(activity, GameAction.app);
        assertTrue(MobclickAgent.EVENTS.contains("init:com.game.m"));
        // 1.5 s after initygAD the template slots are preloaded from the ad network
        await(() -> AdNetServer.reportsFor("slot_bigimage_gg_34").contains("r"));
    }

    @Test
    public void rewardVideoReportsTrueOnCloseAndCountsPlays() throws Exception {
        GameAction.showVideo("GG_1");
        assertEquals(1, GameAction.checkVideoStatus());
        await(() -> JS.contains("cc.video_callback(true)"));
        assertEquals(2, GameAction.checkVideoStatus());
        assertEquals(0, GameAction.checkVideoStatus());
        assertEquals(1, GameAction.getVideoPlayTimes("GG_1"));
        assertEquals(2, GameAction.getVideoPlayTimes());
        assertEquals(1, GameAction.getAdClickTimes());
        assertEquals(0, GameAction.getAdClickTimes());
        assertTrue(MobclickAgent.EVENTS.contains("onEvent:jlspbfwc"));
    }

    @Test
    public void rewardVideoFailsWithoutNetworkOrAd() throws Exception {
        // every network of GG_13's slot fails to load
        GameAction.showVideo("GG_13");
        await(() -> JS.contains("cc.video_callback(false)"));
        assertEquals(-1, GameAction.checkVideoStatus());

        JS.clear();
        setStatic("clickTime", 0L);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        GameAction.showVideo("GG_1");
        assertEquals(List.of("cc.video_callback(false)"), JS);
        assertEquals(-1, GameAction.checkVideoStatus());
    }

    @Test
    public void secondVideoTapWithin3sIsIgnored() throws Exception {
        GameAction.showVideo("GG_1");
        GameAction.showVideo("GG_1");
        await(() -> JS.contains("cc.video_callback(true)"));
        idle(5000);
        assertEquals(JS.toString(), 1, JS.size());
        assertEquals(1, MobclickAgent.EVENTS.stream().filter("onEvent:chufajilishipin"::equals).count());
    }

    @Test
    public void fullScreenVideoPlaysThroughAdUtils() throws Exception {
        GameAction.showFullScreenVideo("GG_1");
        await(() -> JS.contains("cc.video_callback(true)"));
        assertEquals(2, GameAction.checkVideoStatus());
        assertEquals(1, GameAction.getVideoPlayTimes("GG_1"));
    }

    @Test
    public void skippedFullScreenVideoReportsFailure() {
        // what the TT SDK's listener (through AdUtils) calls when the user skips the video
        FullScreenVideoListener sdk = ReflectionHelpers.getStaticField(GameAction.class, "fullScreenVideoListener");
        sdk.onSkippedVideo("tt_fullscreen_1");
        assertEquals(List.of("cc.video_callback(false)"), JS);
        assertEquals(-2, GameAction.checkVideoStatus());
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        GameAction.showBanner();
        idle(0);
        View banner = game().getChildAt(game().getChildCount() - 1);
        await(() -> AdNetServer.reportsFor("slot_home_bar").contains("i"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, ((ViewGroup) banner).getChildCount());
        GameAction.hideBanner();
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialIsShown() throws Exception {
        GameAction.showInterstitialAd();
        await(() -> AdNetServer.reportsFor("slot_inter").contains("i"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bigImageIsPlacedInTheGivenRectAndClosed() throws Exception {
        await(() -> AdNetServer.reportsFor("slot_bigimage_gg_2").contains("r"));
        idle(500);
        GameAction.showBigImageAd("GG_2", 100, 20, 400, 320, 300, 300);
        idle(0);
        View last = game().getChildAt(game().getChildCount() - 1);
        assertTrue(last instanceof AdViewContainer);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) last.getLayoutParams();
        assertEquals(100, lp.topMargin);
        assertEquals(20, lp.leftMargin);
        assertEquals(300, lp.width);
        assertEquals(1, ((AdViewContainer) last).getChildCount());
        GameAction.closeBigImageAd();
        idle(0);
        assertEquals(-1, game().indexOfChild(last));
        // a location with no key shows nothing
        GameAction.showBigImageAd("GG_77", 10, 10, 110, 110, 100, 100);
        idle(0);
        assertFalse(game().getChildAt(game().getChildCount() - 1) instanceof AdViewContainer);
    }

    @Test
    public void splashOnReturnAtMostEvery30s() throws Exception {
        setStatic("lastSplashTime", 0L);
        controller.pause().stop().restart().start().resume();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // the splash ad is shown in its container and the screen closes after it
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        await(s::isFinishing);

        controller.pause().stop().restart().start().resume();
        assertNull(nextStarted());
        setStatic("lastSplashTime", System.currentTimeMillis() - 30001);
        GameAction.isSelfActivity = true;
        controller.pause().stop().restart().start().resume();
        assertNull(nextStarted());
        controller.pause().stop().restart().start().resume();
        assertNotNull(nextStarted());
    }

    @Test
    public void analyticsReachUmengApplogAndStatistics() throws Exception {
        GameAction.onEvent("e1");
        GameAction.onEventValue("e2", 5);
        GameAction.onLogin("u1");
        GameAction.startLevel("l1");
        GameAction.finishLevel("l1");
        GameAction.advertiseInfo("{\"member\":{\"is_new_user\":1}}");
        GameAction.isNewUser();
        GameAction.showVideo("GG_1");
        idle(0);
        assertEquals(List.of("init:com.game.m", "onEvent:e1", "onEventValue:e2=5", "onProfileSignIn:u1",
                "startLevel:l1", "finishLevel:l1", "onEvent:chufajilishipin", "onEvent:xinyonghuchufajilishipin"),
                MobclickAgent.EVENTS.subList(0, 8));
        assertTrue(GameReportHelper.EVENTS.contains("register:self,true"));
        // the statistics module queues the event for its server
        await(() -> statisticsEvents().contains("e1"));
    }

    @Test
    public void errorReportReachesLogServerOnceIn10s() throws Exception {
        int before = LogServer.RECEIVED.size();
        GameAction.reprotError("TypeError: x is undefined");
        GameAction.reprotError("TypeError: x is undefined");
        idle(0);
        await(() -> LogServer.RECEIVED.size() == before + 1);
        assertTrue(LogServer.RECEIVED.get(before).bodyText().contains("\"content\":\"TypeError: x is undefined\""));
        assertTrue("log post came over TLS", LogServer.RECEIVED.get(before).tls);
        assertEquals(List.of("reportError:TypeError: x is undefined"), MobclickAgent.EVENTS.subList(1, 2));
        setStatic("mReportErrorTime", System.currentTimeMillis() - 10001);
        GameAction.reprotError("TypeError: x is undefined");
        idle(0);
        await(() -> LogServer.RECEIVED.size() == before + 2);
    }

    @Test
    public void devicesInfoIsTheParameterString() {
        String info = GameAction.getDevicesInfo();
        assertTrue(info, info.startsWith("ver=1.0&dn="));
        assertTrue(info, info.contains("&os=android&qemu=0&from_channel=ceshi&"));
        assertTrue(info, info.contains("&bundleid=com.game.m&"));
    }

    @Test
    public void webPageLoadsAndItsJsInterfaceWorks() throws Exception {
        GameAction.clickFloat("http://h5.example/wheel.html");
        Intent intent = nextStarted();
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView view = web.get().findViewById(R.id.web_view);
        assertEquals("http://h5.example/wheel.html", shadowOf(view).getLastLoadedUrl());
        WebViewActivity page = (WebViewActivity) shadowOf(view).getJavascriptInterface("kbcallback");
        assertTrue(page.getKbb().contains("&bundleid=com.game.m&"));
        page.onEvent("h5_open");
        assertTrue(MobclickAgent.EVENTS.contains("onEvent:h5_open"));
        page.showVideo();
        await(() -> WebViewActivity.checkVideoStatus() == 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        page.playMusic();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(page, "player")).isPlaying());
        page.stopMusic();
        assertNull(ReflectionHelpers.getField(page, "player"));
        page.closePage();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        assertEquals(List.of("cc.webview_callback()"), JS);
    }

    @Test
    public void webPageShowsAfterNoNetworkRetry() throws Exception {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        GameAction.clickFloat("http://h5.example/wheel.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        ViewGroup status = page.findViewById(R.id.main_multiplestatusview);
        WebView view = page.findViewById(R.id.web_view);
        assertNull(shadowOf(view).getLastLoadedUrl());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // the no-network cover's retry loads the page behind a loading cover, which the loaded page ends
        assertTrue(status.getChildAt(1).performClick());
        assertEquals("http://h5.example/wheel.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(2, status.getChildCount());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(1, status.getChildCount());
    }

    @Test
    public void webPageKeepsItsOwnLinksAndHandsForeignOnesOut() {
        GameAction.getUrl("http://h5.example/wheel.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "https://h5.example/prize.html?id=2"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page.html"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/page.html", out.getDataString());
    }

    @Test
    public void webPageVideoFailureClosesItsProgressWindow() throws Exception {
        GameAction.clickFloat("http://h5.example/wheel.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        page.showVideo();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // the network drops while the ad loads
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        await(() -> WebViewActivity.checkVideoStatus() == -1);
        assertFalse(progress.isShowing());
    }

    @Test
    public void downLoadAppOpensInstalledAppOrDownloadsAndInstalls() throws Exception {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);
        GameAction.downLoadApp("com.example.other", SspServer.FILES + "/apk/other.apk");
        assertEquals(other, nextStarted().getComponent());

        // the device's storage is mounted and has room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(activity.getExternalCacheDir(), 1000, 1000, 1000);
        GameAction.downLoadApp("com.example.game2", SspServer.FILES + "/apk/game2.apk");
        // Android starts the downloader's in-process service the app asked for
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        File apk = new File(activity.getExternalCacheDir(), "game2.apk");
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // the finished download's notification leads to the installer
        await(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> n.contentIntent != null));
        assertTrue(apk.length() > 0);
        Notification done = shadowOf(nm).getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().get();
        done.contentIntent.send();
        idle(0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.ly.kbb.fileProvider/apk_cache/game2.apk", install.getData().toString());
    }

    @Test
    public void downloadLinkWithoutExtensionNamesItsApk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // downloaded before: the link's last segment names the file, which is installed at once
        assertTrue(new File(activity.getExternalCacheDir(), "game3.apk").createNewFile());
        GameAction.downLoadApp("com.example.game3", SspServer.FILES + "/apk/game3");
        assertEquals("content://com.game.m.fileprovider/apk_cache/game3.apk", nextStarted().getDataString());
    }

    @Test
    public void cashAndFeedbackScreensOpen() throws Exception {
        GameAction.initCash(StandInServer.baseUrl(), StandInServer.baseUrl(), "game", "sct");
        GameAction.goCash("u1", "1");
        assertEquals(CashActivity.class.getName(), nextStarted().getComponent().getClassName());
        GameAction.goFeedback("u1");
        Intent feedback = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(GameAction.isSelfActivity);
    }
}
