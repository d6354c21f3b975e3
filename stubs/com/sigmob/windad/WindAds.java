package com.sigmob.windad;

import android.content.Context;

/**
 * Stand-in for the sigmob SDK entry (not served on Maven): starts at once.
 */
public class WindAds {
    private static final WindAds ADS = new WindAds();

    public static WindAds sharedAds() {
        return ADS;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
