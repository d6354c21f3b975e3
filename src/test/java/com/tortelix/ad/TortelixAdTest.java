package com.tortelix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.game.m.Await;
import com.game.m.util.download.ApkDownloadUtil;
import com.tortelix.ad.ads.BannerAD;
import com.tortelix.ad.ads.InterstitialAD;
import com.tortelix.ad.ads.MediaAD;
import com.tortelix.ad.ads.NativeAD;
import com.tortelix.ad.ads.NativeADLintener;
import com.tortelix.ad.ads.SplashAD;
import com.tortelix.ad.ads.TortelixAdListener;
import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.model.NativeADEntity;
import com.tortelix.ad.module.AdActivity;
import com.tortelix.ad.module.DownUtil;
import com.tortelix.ad.module.VideoCached;
import com.tortelix.ad.util.AdClickUtil;
import com.tortelix.ad.util.StorageUtils;
import com.tortelix.ad.util.YGAdManager;
import com.tortelix.ad.util.download.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SspServer;

/** The jobs of com.tortelix.ad against the stand-in SSP server. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class TortelixAdTest {
    private static final String APP = "app_game_m";
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private Activity host;
    private DownUtil service;

    @Before
    public void setUp() throws Exception {
        SspServer.install();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static cache, which outlives one test's directories
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        DownUtil.map_downloadtask.clear();
        DownUtil.map_downloadsuccess.clear();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        Await.until(events, 0, condition);
    }

    private void awaitHits(String event, int count) throws InterruptedException {
        await(() -> SspServer.hits(event).size() >= count);
    }

    /** A listener of the given type recording "tag:method" for each call. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, String tag) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : tag;
            }
            events.add(tag + ":" + method.getName());
            if (args != null && args[0] instanceof List) {
                for (Object o : (List<?>) args[0]) {
                    nativeAds.add((NativeADEntity) o);
                }
            }
            return null;
        });
    }

    private final List<NativeADEntity> nativeAds = Collections.synchronizedList(new ArrayList<NativeADEntity>());

    /** One ad of the slot, fetched through YGAdManager as the ad classes do. */
    private ADEntity requestAd(String slot) throws InterruptedException {
        AdInnerListener inner = listener(AdInnerListener.class, slot);
        YGAdManager manager = new YGAdManager(app, inner, null, YGAdManager.AD_TYPE.NATIVE);
        manager.requestAd(APP, slot);
        await(() -> events.contains(slot + ":onRequestSuccess"));
        return manager.getAdEntityes().poll();
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private Intent awaitStartedService() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /** Makes the ad's app installed with a launcher activity. */
    private void installAdApp() {
        ComponentName main = new ComponentName(SspServer.APP_PACKAGE, SspServer.APP_PACKAGE + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        app.getPackageManager().setInstallerPackageName(SspServer.APP_PACKAGE, "com.android.vending");
    }

    @Test
    public void rewardVideo_isCachedPlayedTrackedAndClosed() throws Exception {
        MediaAD media = new MediaAD(app);
        media.requestMedia(APP, "slot_video_gg_1", listener(TortelixAdListener.class, "video"));
        await(() -> events.contains("video:onReady"));
        assertEquals(Arrays.asList("video:onRequest", "video:onSuccess", "video:downloadSuccess", "video:onReady"), events);
        assertTrue(SspServer.adRequests.get(0).contains("\"slot_id\":\"slot_video_gg_1\""));
        assertTrue(SspServer.adRequests.get(0).contains("\"ad_type\":\"media\""));
        String videoUrl = media.currentAdEntity.video_url;
        File cached = new File(StorageUtils.getIndividualCacheDirectory(app, "video-cache"), Utils.getFileName(videoUrl));
        assertEquals(64 * 1024, cached.length());
        // the player reads the cached file; under Robolectric its media info and size are given
        String source = VideoCached.getKSYProxy(app).getProxyUrl(videoUrl);
        assertEquals(cached.getAbsolutePath(), source);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });

        media.start(host);
        Intent intent = awaitStartedActivity();
        assertEquals(10010, intent.getIntExtra("TYPE", 0));
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        await(() -> events.contains("video:onPlay"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        await(() -> events.contains("video:onPlayComplate"));
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> events.contains("video:onClose"));
        for (String event : new String[]{"video_play", "video_complete", "impress", "video_pageclose"}) {
            awaitHits(event, 1);
        }
        awaitHits("video_percentage", 2);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void imageAds_areShownTrackedAndClicked() throws Exception {
        FrameLayout splashBox = new FrameLayout(host);
        host.setContentView(splashBox);
        new SplashAD(host).requestSplash(APP, "slot_splash", splashBox, listener(TortelixAdListener.class, "splash"));
        BannerAD banner = new BannerAD(host);
        banner.requestBanner(APP, "slot_banner", listener(TortelixAdListener.class, "banner"));
        InterstitialAD inter = new InterstitialAD(host);
        inter.requestInterstitial(APP, "slot_inter", listener(TortelixAdListener.class, "inter"));
        new NativeAD(app).requestNative(APP, "slot_bigimage_gg_2", listener(NativeADLintener.class, "native"));
        await(() -> events.containsAll(Arrays.asList("splash:onShow", "banner:onShow", "inter:onReady", "native:onSuccess")));
        assertNotNull(((ImageView) splashBox.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());

        inter.show(host);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.contains("inter:onShow"));
        NativeADEntity nativeAd = nativeAds.get(0);
        assertEquals(SspServer.FILES + "/img/icon.png", nativeAd.getIconUrl());
        nativeAd.onShow(new FrameLayout(host));
        awaitHits("impress", 4);

        splashBox.performClick();
        banner.performClick();
        nativeAd.onClick(new FrameLayout(host));
        assertTrue(events.containsAll(Arrays.asList("splash:onClick", "banner:onClick")));
        awaitHits("click", 3);
        assertEquals(AdActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(events.contains("splash:onClose"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("inter:onClose"));
    }

    @Test
    public void click_opensLandingPageWithMacrosFilled() throws Exception {
        ADEntity ad = requestAd("slot_web");
        AdClickUtil.onAdClick(app, ad, 10.5f, 20.25f, 30f, 40.75f);
        awaitHits("click", 1);
        String hit = SspServer.hits("click").get(0);
        assertTrue(hit, hit.matches("/click/[^?]+\\?t=\\d{13}&dx=10\\.50&dy=20\\.25&ux=30\\.00&uy=40\\.75"
                + "&dxi=10&dyi=20&uxi=30&uyi=40"));
        Intent intent = awaitStartedActivity();
        assertTrue(intent.getStringExtra("URL").matches("http://landing\\.ssp-host\\.example/page/.+\\?t=\\d{13}"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("URL"), shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    private android.webkit.WebView findWebView(Activity activity) {
        List<android.view.View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof android.webkit.WebView) {
                return (android.webkit.WebView) views.get(i);
            }
            if (views.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return null;
    }

    @Test
    public void click_downloadsApkInstallsAndOpensTheApp() throws Exception {
        ADEntity ad = requestAd("slot_download");
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        // held here as the system holds a running service (its handler keeps it only weakly)
        service = Robolectric.buildService(DownUtil.class, awaitStartedService()).create().startCommand(0, 1).get();
        Intent installer = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.game.m.fileprovider", installer.getData().getAuthority());
        File apk = new File(ApkDownloadUtil.getInstance().getDiskCacheDir(app), ad.app_name + ".apk");
        assertEquals(SspServer.APP_PACKAGE, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        for (String event : new String[]{"click", "startdown", "downsucc", "startinstall"}) {
            awaitHits(event, 1);
        }
        // the user installs it: the install trackers are hit and the app opens
        installAdApp();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SspServer.APP_PACKAGE)));
        Intent opened = awaitStartedActivity();
        assertEquals(SspServer.APP_PACKAGE, opened.getComponent().getPackageName());
        awaitHits("installsucc", 1);
        awaitHits("appactive", 1);
    }

    @Test
    public void click_gdtDownloadResolvesClickIdFirst() throws Exception {
        ADEntity ad = requestAd("slot_gdt");
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        ADEntity sent = awaitStartedService().getBundleExtra("test").getParcelable("AD_ENTITY");
        assertEquals(SspServer.FILES + "/apk/" + ad.ad_id + ".apk", sent.click_url);
        assertTrue(sent.report_startdown.get(0).endsWith("clickid=clk-" + ad.ad_id));
        assertTrue(sent.report_installsucc.get(0).endsWith("clickid=clk-" + ad.ad_id));
    }

    @Test
    public void click_gdtDownloadWithClickIdStartsTheDownload() throws Exception {
        ADEntity ad = requestAd("slot_download");
        ad.special_download = true;
        ad.gdtclickid = "clk-" + ad.ad_id;
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        ADEntity sent = awaitStartedService().getBundleExtra("test").getParcelable("AD_ENTITY");
        assertEquals(ad.click_url, sent.click_url);
    }

    @Test
    public void downloadWithoutContentLength_leavesTheInProgressMap() throws Exception {
        ADEntity ad = requestAd("slot_download_chunked");
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        ServiceController<DownUtil> controller = Robolectric.buildService(DownUtil.class, awaitStartedService()).create().startCommand(0, 1);
        await(() -> !DownUtil.map_downloadtask.containsKey(ad.click_url));
        // stopped, so that its receiver (registered once per process) goes with it
        controller.destroy();
    }

    /** ActivityManager as on a device: each call returns a new list (Robolectric's returns one live list). */
    @Implements(ActivityManager.class)
    public static class CopyingActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            List<ActivityManager.RunningAppProcessInfo> list = super.getRunningAppProcesses();
            return list == null ? null : new ArrayList<>(list);
        }
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = name;
        return process;
    }

    @Test
    @Config(shadows = CopyingActivityManager.class)
    public void getAppOpen_seesAnAppStartedAfterTheCall() throws Exception {
        ADEntity ad = requestAd("slot_download");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(process(app.getPackageName())));
        Utils.getAppOpen(app, ad);
        // the app starts a moment after the call
        Thread.sleep(300);
        am.setProcesses(Arrays.asList(process(app.getPackageName()), process(SspServer.APP_PACKAGE)));
        await(() -> ad.type == 2);
    }

    @Test
    public void click_deeplinkOpensAppElseFallsBackToLandingPage() throws Exception {
        ADEntity ad = requestAd("slot_deeplink");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deeplink_url));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = SspServer.APP_PACKAGE;
        info.activityInfo.name = "Deeplink";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        assertEquals(ad.deeplink_url, awaitStartedActivity().getDataString());
        awaitHits("deeplink_click", 1);
        awaitHits("deeplink_success", 1);

        ADEntity unresolved = requestAd("slot_deeplink_2");
        AdClickUtil.onAdClick(app, unresolved, 1, 2, 3, 4);
        assertEquals(AdActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        awaitHits("deeplink_fail", 1);
    }

    @Test
    public void failedVideoDownloadAndUnknownSlot_reportFailure() throws Exception {
        MediaAD media = new MediaAD(app);
        media.requestMedia(APP, "slot_video_broken", listener(TortelixAdListener.class, "broken"));
        await(() -> events.contains("broken:onFailure"));
        assertFalse(media.isReady);
        assertFalse(media.isRequesting);
        assertFalse(events.contains("broken:onReady"));

        new MediaAD(app).requestMedia(APP, "unknown_slot", listener(TortelixAdListener.class, "unknown"));
        await(() -> events.contains("unknown:onFailure"));
        assertFalse(events.contains("unknown:onSuccess"));
    }

    @Test
    public void alreadyInstalledApp_isOpenedNotDownloaded() throws Exception {
        ADEntity ad = requestAd("slot_download_installed");
        installAdApp();
        AdClickUtil.onAdClick(app, ad, 1, 2, 3, 4);
        assertEquals(SspServer.APP_PACKAGE, awaitStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(app).getNextStartedService());
        awaitHits("appactive", 1);
        assertTrue(SspServer.hits("startdown").isEmpty());
    }
}
