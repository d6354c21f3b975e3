package com.game.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bytedance.embedapplog.GameReportHelper;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ly.statistics.model.ClickModel;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import standin.AdNetServer;
import standin.LogServer;
import standin.SspServer;
import standin.StandInServer;
import standin.StatsServer;

/**
 * README's start: boots the app under Robolectric with the stand-in servers, launches the
 * launcher activity and plays the game JS layer's part, printing what comes back.
 * Run with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(String what) {
        System.out.println(">> " + what);
    }

    @Test
    public void start() throws Exception {
        AdNetServer.install();
        SspServer.install();
        StatsServer.install();
        LogServer.install();
        Application app = RuntimeEnvironment.getApplication();
        // the emulated device: named networks, mounted storage with room
        GameActionTest.nameNetworks(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);

        print("launching MainActivity (MyApp.init, SDKs, GameAction.initygAD)");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(2000);

        print("JS: showVideo(GG_1)");
        GameAction.showVideo("GG_1");
        run(5000);
        print("checkVideoStatus=" + GameAction.checkVideoStatus() + " videoPlayTimes(GG_1)=" + GameAction.getVideoPlayTimes("GG_1"));
        Thread.sleep(3100); // the bridge ignores a second video within 3 s
        print("JS: showFullScreenVideo(GG_3)");
        GameAction.showFullScreenVideo("GG_3");
        run(5000);
        print("JS: showBanner, showInterstitialAd, showBigImageAd(GG_2), closeBigImageAd");
        GameAction.showBanner();
        GameAction.showInterstitialAd();
        run(3000);
        GameAction.showBigImageAd("GG_2", 100, 20, 400, 320, 300, 300);
        run(500);
        GameAction.closeBigImageAd();

        print("JS: onEvent, onLogin, startLevel, finishLevel, reprotError");
        GameAction.onEvent("start_game");
        GameAction.onLogin("u1");
        GameAction.startLevel("1");
        GameAction.finishLevel("1");
        GameAction.reprotError("TypeError: demo");
        run(2000);
        print("getDevicesInfo=" + GameAction.getDevicesInfo());

        GameAction.clickFloat("http://h5.example/wheel.html");
        print("clickFloat opened " + shadowOf(game).getNextStartedActivity());
        GameAction.downLoadApp("com.example.game2", SspServer.FILES + "/apk/game2.apk");
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        run(3000);
        print("downloaded " + SspServer.fileRequests);
        GameAction.initCash(StandInServer.baseUrl(), StandInServer.baseUrl(), "game", "sct");
        GameAction.goCash("u1", "1");
        print("goCash opened " + shadowOf(game).getNextStartedActivity());
        GameAction.goFeedback("u1");
        print("goFeedback opened " + shadowOf(game).getNextStartedActivity());

        new ClickModel().uploadClickList(app); // what the statistics timer does every 60 s
        run(2000);
        print("scripts handed to JS: " + Cocos2dxJavascriptJavaBridge.SCRIPTS);
        print("umeng events: " + MobclickAgent.EVENTS);
        print("bytedance events: " + GameReportHelper.EVENTS);
        print("stats server received: " + StatsServer.eventNames());
        print("log server received " + LogServer.RECEIVED.size() + " log group(s)");
        print("ad network reports: " + AdNetServer.reports.size());
    }
}
