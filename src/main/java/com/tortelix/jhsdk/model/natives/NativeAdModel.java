package com.tortelix.jhsdk.model.natives;

import android.view.View;

import com.tortelix.jhsdk.model.AdModel;

import java.util.List;

/**
 * One native ad as the adapters hand it on: the network's own ad object (origin) and the fields
 * read from it.
 */
public class NativeAdModel {
    private AdModel adModel;
    private Object origin;
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private List<String> multiPicUrls;
    /** 3 multi picture, 4 single picture, 5 video */
    private int adType;
    private View videoView;
    private boolean app;
    private String adLogoUrl;
    private String logoUrl;

    public AdModel getAdModel() {
        return adModel;
    }

    public void setAdModel(AdModel adModel) {
        this.adModel = adModel;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMultiPicUrls(List<String> multiPicUrls) {
        this.multiPicUrls = multiPicUrls;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
