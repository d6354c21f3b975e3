package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a bytedance feed ad: the fields of the ad the stand-in server gave.
 */
public class TTFeedAd {
    private final Context context;
    private final JSONObject ad;

    TTFeedAd(Context context, JSONObject ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDescription() {
        return ad.optString("desc");
    }

    public TTImage getIcon() {
        return new TTImage(ad.optString("icon"));
    }

    public int getImageMode() {
        return ad.optBoolean("video") ? TTAdConstant.IMAGE_MODE_VIDEO : TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(ad.optString("image")));
    }

    public View getAdView() {
        return TTAdNative.adView(context, ad);
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }
}
