package com.tortelix.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tortelix.jhsdk.interfaces.AdViewBannerListener;
import com.tortelix.jhsdk.interfaces.AdViewFullScreenVideoListener;
import com.tortelix.jhsdk.interfaces.AdViewInterListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeTempListener;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.interfaces.AdViewSplashListener;
import com.tortelix.jhsdk.manager.AdViewBannerManager;
import com.tortelix.jhsdk.manager.AdViewFullScreenVideoManager;
import com.tortelix.jhsdk.manager.AdViewInterManager;
import com.tortelix.jhsdk.manager.AdViewNativeManager;
import com.tortelix.jhsdk.manager.AdViewNativeTemplateManager;
import com.tortelix.jhsdk.manager.AdViewRewardVideoManager;
import com.tortelix.jhsdk.manager.AdViewSplashManager;
import com.tortelix.jhsdk.model.natives.NativeAdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.AdNetServer;
import standin.SspServer;

/** The jobs of the aggregation SDK, from the callers' side, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JhsdkJobsTest extends JhsdkTestBase {

    @Test
    public void splashShowsInTheContainerAndReportsClickAndClose() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdViewSplashManager manager = new AdViewSplashManager(activity);
        manager.init(new SDKConfiguration.Builder(activity).build(), "slot_splash");
        manager.requestAd(activity, "slot_splash", null, container, listener(AdViewSplashListener.class));
        awaitEvent("onAdDisplay:slot_splash");
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        advance(3000);
        assertEquals(Arrays.asList("onAdRecieved:slot_splash", "onAdDisplay:slot_splash", "onAdClick:slot_splash",
                "onAdClose:slot_splash"), events);
        await(() -> AdNetServer.reportsFor("slot_splash").contains("c"));
    }

    @Test
    public void rewardVideoIsLoadedShownCompletedRewardedAndReported() throws Exception {
        AdViewRewardVideoManager manager = new AdViewRewardVideoManager(activity);
        manager.init(new SDKConfiguration.Builder(activity).build(), "slot_video_gg_15");
        manager.requestAd(activity, "slot_video_gg_15", listener(AdViewRewardVideoListener.class));
        awaitEvent("onAdRecieved:slot_video_gg_15");
        manager.showRewardVideo(activity, "slot_video_gg_15");
        advance(5000);
        assertEquals(Arrays.asList("onAdRecieved:slot_video_gg_15", "onAdRewardVideoCached:slot_video_gg_15",
                "onAdDisplay:slot_video_gg_15", "onAdRewardVideoComplete:slot_video_gg_15",
                "onAdRewardVideoReward:slot_video_gg_15", "onAdClose:slot_video_gg_15"), events);
        await(() -> AdNetServer.reportsFor("slot_video_gg_15").size() == 5);
        assertEquals(Arrays.asList("r", "vl", "vp", "i", "vcp"), AdNetServer.reportsFor("slot_video_gg_15"));
        assertEquals("config and reports came over TLS", new ArrayList<String>(), AdNetServer.cleartext);
    }

    @Test
    public void nativeListReachesTheNativeListener() throws Exception {
        AdViewNativeManager manager = new AdViewNativeManager(activity);
        manager.requestAd(activity, "slot_bigimage_gg_2", 3, listener(AdViewNativeListener.class));
        awaitEvent("onNativeAdReturned:slot_bigimage_gg_2");
        assertTrue(events.contains("list:3"));
    }

    @Test
    public void nativeTemplateAdsComeBackUnderTheBareSlot() throws Exception {
        AdViewNativeTemplateManager manager = new AdViewNativeTemplateManager(activity);
        manager.init(new SDKConfiguration.Builder(activity).build(), "slot_bigimage_gg_6");
        final ArrayList<Object> got = new ArrayList<>();
        manager.requestAd(activity, "slot_bigimage_gg_6", 2, new AdViewNativeTempListener() {
            @Override
            public void onAdDisplay(String adSource) {
                events.add("onAdDisplay:" + adSource);
            }

            @Override
            public void onAdClick(String adSource) {
            }

            @Override
            public void onAdFailed(String adSource) {
                events.add("onAdFailed:" + adSource);
            }

            @Override
            public void onNativeTempList(String adSource, ArrayList list) {
                events.add("onNativeTempList:" + adSource);
                got.addAll(list);
            }
        });
        awaitEvent("onNativeTempList:slot_bigimage_gg_6");
        assertEquals(2, got.size());
        NativeAdModel ad = (NativeAdModel) got.get(0);
        assertEquals("snssdk", ad.getAdModel().getMark());
        activity.setContentView(((TTNativeExpressAd) ad.getOrigin()).getExpressAdView());
        awaitEvent("onAdDisplay:slot_bigimage_gg_6");
    }

    @Test
    public void fullScreenVideoRunsThroughTheManagerAndTheBytedanceAdapter() throws Exception {
        AdViewFullScreenVideoManager manager = new AdViewFullScreenVideoManager(activity);
        manager.init(new SDKConfiguration.Builder(activity).build(), "tt_fullscreen_1");
        manager.requestAd(activity, "tt_fullscreen_1", listener(AdViewFullScreenVideoListener.class));
        awaitEvent("onAdRecieved:tt_fullscreen_1");
        manager.showAdFullScreenVideo(activity, "tt_fullscreen_1");
        advance(5000);
        assertEquals(Arrays.asList("onAdRecieved:tt_fullscreen_1", "onAdDisplay:tt_fullscreen_1",
                "onAdFullScreenVideoComplete:tt_fullscreen_1", "onAdClose:tt_fullscreen_1"), events);
    }

    @Test
    public void ownMintegralSigmobAndOnewayServeRewardVideos() throws Exception {
        SspServer.install();
        AdViewRewardVideoManager manager = new AdViewRewardVideoManager(activity);
        for (String slot : new String[]{"slot_video_gg_3", "slot_video_gg_4", "slot_video_gg_5", "slot_video_gg_7"}) {
            manager.requestAd(activity, slot, listener(AdViewRewardVideoListener.class));
            awaitEvent("onAdRecieved:" + slot);
            manager.showRewardVideo(activity, slot + "_rewardvideo");
            advance(5000);
            awaitEvent("onAdDisplay:" + slot);
        }
    }

    @Test
    public void ownSigmobAndMintegralServeTheirOtherFormats() throws Exception {
        SspServer.install();
        FrameLayout container = new FrameLayout(activity);
        AdViewBannerManager banners = new AdViewBannerManager(activity);
        container.addView(banners.getAdViewLayout(activity, "slot_home_bar_own"));
        activity.setContentView(container);
        AdViewSplashManager splashes = new AdViewSplashManager(activity);
        for (String slot : new String[]{"slot_splash_own", "slot_splash_sigmob"}) {
            splashes.requestAd(activity, slot, null, container, listener(AdViewSplashListener.class));
            awaitEvent("onAdDisplay:" + slot);
        }
        banners.requestAd(activity, "slot_home_bar_own", listener(AdViewBannerListener.class));
        awaitEvent("onAdDisplay:slot_home_bar_own");
        AdViewInterManager inters = new AdViewInterManager(activity);
        inters.requestAd(activity, "slot_inter_own", listener(AdViewInterListener.class));
        awaitEvent("onAdRecieved:slot_inter_own");
        inters.showAd(activity, "slot_inter_own");
        awaitEvent("onAdDisplay:slot_inter_own");
        AdViewNativeManager natives = new AdViewNativeManager(activity);
        for (String slot : new String[]{"slot_bigimage_own", "slot_bigimage_mtg"}) {
            natives.requestAd(activity, slot, 2, listener(AdViewNativeListener.class));
            awaitEvent("onNativeAdReturned:" + slot);
        }
    }
}
