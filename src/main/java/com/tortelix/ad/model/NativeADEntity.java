package com.tortelix.ad.model;

import android.view.MotionEvent;
import android.view.View;

import com.tortelix.ad.ads.Location;
import com.tortelix.ad.ads.NativeAD;
import com.tortelix.ad.util.Constant;

import java.util.List;

/**
 * This adapts one ADEntity to NativeAdInterface. Clicks and impressions go through the owning
 * NativeAD. Touch positions are collected in location and passed on with the click.
 */
public class NativeADEntity implements NativeAdInterface {
    private ADEntity adEntity;
    private NativeAD nativeAD;

    public NativeADEntity(ADEntity ad, NativeAD nad) {
        this.adEntity = ad;
        this.nativeAD = nad;
    }

    @Override
    public List<String> getImages() {
        return adEntity.image_src;
    }

    @Override
    public String getTitle() {
        return adEntity.title;
    }

    @Override
    public void onClick(View view) {
        nativeAD.handleClick(adEntity, location);
    }

    private Location location = new Location();

    @Override
    public void onShow(final View nativeAdView) {
        // This listener returns false, so the touch is not consumed and the view's own click
        // handling still runs.
        nativeAdView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The down position is view-relative from getX/getY, while the up position
                        // is screen-absolute from getRawX/getRawY.
                        location.down_x = event.getX();
                        location.down_y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float rawX = event.getRawX();
                        // This adds between 0.1 and 1.1 pixels: (random in [0,1) × 10 + 1) × 0.1.
                        rawX += (float) ((Math.random() * 10 + 1) * 0.1f);
                        location.up_x = rawX;
                        float rawY = event.getRawY();
                        rawY += (float) ((Math.random() * 10 + 1) * 0.1f);
                        location.up_y = rawY;
                        break;

                }
                return false;
            }
        });
        // An impression is recorded every time onShow is called, and the touch listener is
        // replaced each time.
        nativeAD.recordImpression(adEntity);
    }

    @Override
    public String getIconUrl() {
        return adEntity.icon_src;
    }

    @Override
    public String getAdLogoUrl() {
        return adEntity.mob_adlogo;
    }

    @Override
    public String getAdIcon() {
        return adEntity.mob_adtext;
    }

    @Override
    public String getDesc() {
        return adEntity.description;
    }

    @Override
    public boolean isDownloadApp() {
        // interaction_type 2 marks an ad whose action is an app download.
        return adEntity.interaction_type == Constant.INTERACTION_TYPE_DOWNLOAD;
    }
}
