package com.tortelix.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortelix.jhsdk.interfaces.AdViewNativeListener;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.manager.AdViewNativeManager;
import com.tortelix.jhsdk.manager.AdViewRewardVideoManager;
import com.tortelix.jhsdk.model.AdModel;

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
}
