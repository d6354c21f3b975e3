package com.sigmob.windad;

import android.content.Context;

/**
 * Stand-in for the sigmob SDK entry (not served on Maven): keeps the options it was started with.
 */
public class WindAds {
    private static final WindAds ADS = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return ADS;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }

    /** The options of the last start, null before it. */
    public WindAdOptions getOptions() {
        return options;
    }
}
