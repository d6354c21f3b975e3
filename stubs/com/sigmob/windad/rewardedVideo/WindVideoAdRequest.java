package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/**
 * Stand-in for a sigmob reward video request.
 */
public class WindVideoAdRequest {
    private final String placementId;

    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
