/*
 * Callbacks for a full-screen video ad, covering load result, display, click, close, completion
 * and skip; each one receives the ad's source string.
 */
package com.tortelix.jhsdk.interfaces;

public interface AdViewFullScreenVideoListener {
    public void onAdRecieved(String adSource);

    public void onAdDisplay(String adSource);

    public void onAdFailed(String adSource);

    public void onAdClose(String adSource);

    public void onAdClick(String adSource);

    public void onAdFullScreenVideoComplete(String adSource);

    public void onSkippedVideo(String adSource);
}
