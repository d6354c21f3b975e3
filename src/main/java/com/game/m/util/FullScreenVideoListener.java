package com.game.m.util;

/**
 * Events of a full-screen video, as AdUtils.loadFullScreenVideo hands them on; adn is the slot.
 */
public interface FullScreenVideoListener {

    void onError(int code, String message, String adn);

    void onFullScreenVideoCached(String adn);

    void onFullScreenVideoAdLoad(String adn);

    void onAdShow(String adn);

    void onAdVideoBarClick(String adn);

    void onAdClose(String adn);

    void onVideoComplete(String adn);

    void onSkippedVideo(String adn);
}
