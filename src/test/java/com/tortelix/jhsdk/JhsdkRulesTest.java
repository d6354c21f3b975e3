package com.tortelix.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.FrameLayout;

import com.tortelix.jhsdk.interfaces.AdViewBannerListener;
import com.tortelix.jhsdk.interfaces.AdViewInterListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeListener;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.manager.AdViewBannerManager;
import com.tortelix.jhsdk.manager.AdViewInterManager;
import com.tortelix.jhsdk.manager.AdViewNativeManager;
import com.tortelix.jhsdk.manager.AdViewRewardVideoManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetServer;
import standin.SspServer;

/** The rules the jobs rest on: priority, fallback, unknown networks, the failure count. */
@RunWith(RobolectricTestRunner.class)
public class JhsdkRulesTest extends JhsdkTestBase {
    private AdViewRewardVideoManager manager;

    @Before
    public void setUp() {
        manager = new AdViewRewardVideoManager(activity);
        manager.init(new SDKConfiguration.Builder(activity).build(), "slot_video_gg_1");
    }

    private void request(String slot) throws Exception {
        events.clear();
        manager.requestAd(activity, slot, listener(AdViewRewardVideoListener.class));
        await(() -> events.contains("onAdRecieved:" + slot) || events.contains("onAdFailed:" + slot));
    }

    /** The networks whose request was reported for the slot, in order. */
    private List<String> requested(String slot) {
        List<String> na = new ArrayList<>();
        synchronized (AdNetServer.reports) {
            for (JSONObject r : AdNetServer.reports) {
                if (slot.equals(r.optString("slot")) && "r".equals(r.optString("report"))) {
                    na.add(r.optString("na"));
                }
            }
        }
        return na;
    }

    @Test
    public void networksAreTriedByPriorityNotByListOrder() throws Exception {
        request("slot_video_gg_12");
        List<String> order = new ArrayList<>();
        for (AdModel m : manager.getAdRation("slot_video_gg_12_rewardvideo").getAdModels()) {
            order.add(m.getNa());
        }
        assertEquals("[snssdk, oneway, sigmob]", order.toString());
        assertEquals("snssdk", manager.getAcitveAd("slot_video_gg_12_rewardvideo").getNa());
        assertTrue(events.contains("onAdRecieved:slot_video_gg_12"));
    }

    @Test
    public void failingNetworkFallsBackAndNoWorkingNetworkOrUnknownSlotFails() throws Exception {
        request("slot_video_gg_10");
        assertTrue(events.contains("onAdRecieved:slot_video_gg_10"));
        assertEquals("rayjump", manager.getAcitveAd("slot_video_gg_10_rewardvideo").getNa());
        await(() -> requested("slot_video_gg_10").size() == 2);
        assertEquals("[snssdk, rayjump]", requested("slot_video_gg_10").toString());

        request("slot_video_gg_13");
        assertEquals("[onAdFailed:slot_video_gg_13]", events.toString());

        request("slot_not_configured");
        assertEquals("[onAdFailed:slot_not_configured]", events.toString());
    }

    @Test
    public void networkWithoutPackagedSdkIsPassedOver() throws Exception {
        request("slot_video_gg_8");
        assertEquals("[onAdRecieved:slot_video_gg_8, onAdRewardVideoCached:slot_video_gg_8]", events.toString());
        await(() -> requested("slot_video_gg_8").size() == 1);
        assertEquals("[snssdk]", requested("slot_video_gg_8").toString());
    }

    @Test
    public void ownNetworkIsSkippedAfterTenFailures() throws Exception {
        SspServer.install();
        AdViewNativeManager natives = new AdViewNativeManager(activity);
        for (int i = 1; i <= 11; i++) {
            events.clear();
            natives.requestAd(activity, "slot_bigimage_gg_9", 1, listener(AdViewNativeListener.class));
            awaitEvent("onNativeAdReturned:slot_bigimage_gg_9");
            assertEquals(Math.min(i, 10), SspServer.adRequests.size());
        }
        assertEquals(10, natives.getAdRation("slot_bigimage_gg_9_native").getAdModels().get(0).getCnt());
    }

    @Test
    public void bytedanceBannerOrInterWithNoAdsOrAFailedRenderFallsBackToTheNextNetwork() throws Exception {
        SspServer.install();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdViewBannerManager banners = new AdViewBannerManager(activity);
        for (String slot : new String[]{"slot_home_bar_nofill", "slot_home_bar_norender"}) {
            container.addView(banners.getAdViewLayout(activity, slot));
            banners.requestAd(activity, slot, listener(AdViewBannerListener.class));
            awaitEvent("onAdDisplay:" + slot);
            assertEquals("[snssdk, tortelix]", requested(slot).toString());
        }
        AdViewInterManager inters = new AdViewInterManager(activity);
        inters.requestAd(activity, "slot_inter_nofill", listener(AdViewInterListener.class));
        awaitEvent("onAdRecieved:slot_inter_nofill");
        assertEquals("tortelix", inters.getAcitveAd("slot_inter_nofill_instl").getNa());
    }

    @Test
    public void unverifiedRewardIsWithheldAndFailedShowsReachTheListener() throws Exception {
        request("slot_video_noverify");
        manager.showRewardVideo(activity, "slot_video_noverify");
        advance(5000);
        assertTrue(events.toString(), events.contains("onAdClose:slot_video_noverify"));
        assertFalse(events.contains("onAdRewardVideoReward:slot_video_noverify"));

        request("slot_video_mtg_noshow");
        manager.showRewardVideo(activity, "slot_video_mtg_noshow");
        assertTrue(events.toString(), events.contains("onAdFailed:slot_video_mtg_noshow"));

        // sigmob: a second show finds no ad ready
        request("slot_video_gg_5");
        manager.showRewardVideo(activity, "slot_video_gg_5");
        advance(5000);
        manager.showRewardVideo(activity, "slot_video_gg_5");
        assertTrue(events.toString(), events.contains("onAdFailed:slot_video_gg_5"));
    }

    @Test
    public void cellInfoKeepsTheServingCellWhenNoNeighboursAreGiven() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(12, 34);
        shadowOf(telephony).setCellLocation(cell);
        assertEquals("34_12_0", DeviceUtils.getGSMORCDMAInfo(activity));
    }
}
