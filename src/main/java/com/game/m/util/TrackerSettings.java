/*
 * Holds location-update preferences as a chainable builder: each setter returns this, and the
 * getters substitute defaults while a value is unset. The numeric fields start at -1 and the
 * setters ignore non-positive input, so an unset value reads back as its default. The GPS, network
 * and passive source flags all start true.
 */
package com.game.m.util;

public class TrackerSettings {

    /**
     * Shared instance whose setters change it in place, so changes made through DEFAULT are seen
     * by every user of it.
     */
    public static final TrackerSettings DEFAULT = new TrackerSettings();

    /**
     * The default value for 'minimum distance between position updates'
     */
    public static final float DEFAULT_MIN_METERS_BETWEEN_UPDATES = 100.0f;

    /**
     * The default value for 'minimum time between position updates'
     */
    public static final long DEFAULT_MIN_TIME_BETWEEN_UPDATES = 5000L * 60;

    /**
     * The default updating timeout
     */
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    private long mTimeBetweenUpdates = -1;
    private float mMetersBetweenUpdates = -1;
    private int mTimeout = -1;
    private boolean mUseGPS = true;
    private boolean mUseNetwork = true;
    private boolean mUsePassive = true;

    /**
     * A zero or negative time is ignored rather than clearing an earlier value. If nothing was
     * set, getTimeBetweenUpdates returns 5000 × 60 = 300000 ms.
     */
    public TrackerSettings setTimeBetweenUpdates(long timeInMillis) {
        if (timeInMillis > 0) {
            this.mTimeBetweenUpdates = timeInMillis;
        }
        return this;
    }

    public long getTimeBetweenUpdates() {
        return mTimeBetweenUpdates <= 0 ? DEFAULT_MIN_TIME_BETWEEN_UPDATES : mTimeBetweenUpdates;
    }

    public TrackerSettings setMetersBetweenUpdates(float meters) {
        if (meters > 0f) {
            this.mMetersBetweenUpdates = meters;
        }
        return this;
    }

    /**
     * Returns 100 meters until a positive distance is set.
     */
    public float getMetersBetweenUpdates() {
        return mMetersBetweenUpdates <= 0 ? DEFAULT_MIN_METERS_BETWEEN_UPDATES : mMetersBetweenUpdates;
    }

    public TrackerSettings setTimeout(int timeoutInMillis) {
        if (timeoutInMillis > 0) {
            this.mTimeout = timeoutInMillis;
        }
        return this;
    }

    public int getTimeout() {
        // This getter tests <= -1 where the others test <= 0, but setTimeout stores only positive
        // values, so the effect is the same: 60000 ms until a positive timeout is set.
        return mTimeout <= -1 ? DEFAULT_TIMEOUT : mTimeout;
    }

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.mUseGPS = useGPS;
        return this;
    }

    public boolean shouldUseGPS() {
        return this.mUseGPS;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.mUseNetwork = useNetwork;
        return this;
    }

    public boolean shouldUseNetwork() {
        return this.mUseNetwork;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.mUsePassive = usePassive;
        return this;
    }

    public boolean shouldUsePassive() {
        return this.mUsePassive;
    }
}
