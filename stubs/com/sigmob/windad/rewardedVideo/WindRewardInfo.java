package com.sigmob.windad.rewardedVideo;

/**
 * Stand-in for the sigmob reward result handed to onVideoAdClosed (the app reads nothing of it).
 */
public class WindRewardInfo {
}
