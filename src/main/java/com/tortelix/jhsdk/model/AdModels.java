package com.tortelix.jhsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot's config as the ad network server answered it: the status fields, the networks sorted by
 * priority, and the network now being served (the rotation state).
 */
public class AdModels {
    private int error_code;
    private String message;
    private String request_str;
    private List<AdModel> adModels = new ArrayList<>();
    private AdModel activeAd;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequest_str() {
        return request_str;
    }

    public void setRequest_str(String request_str) {
        this.request_str = request_str;
    }

    public List<AdModel> getAdModels() {
        return adModels;
    }

    public AdModel getActiveAd() {
        return activeAd;
    }

    public void setActiveAd(AdModel activeAd) {
        this.activeAd = activeAd;
    }
}
