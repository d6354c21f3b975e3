package com.mintegral.msdk.out;

import org.json.JSONObject;

/**
 * Stand-in for a mintegral native ad: the fields of the ad the stand-in server gave.
 */
public class Campaign {
    private final JSONObject ad;

    public Campaign(JSONObject ad) {
        this.ad = ad;
    }

    public String getAppName() {
        return ad.optString("title");
    }

    public String getIconUrl() {
        return ad.optString("icon");
    }

    public String getImageUrl() {
        return ad.optString("image");
    }

    public String getAppDesc() {
        return ad.optString("desc");
    }
}
