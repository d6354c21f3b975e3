package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

/**
 * Stand-in for the mintegral media view: shows the campaign's name on a solid colour.
 */
public class MTGMediaView extends TextView {

    public MTGMediaView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x66, 0x33, 0x99));
    }

    public void setNativeAd(Campaign campaign) {
        setText(campaign.getAppName());
    }
}
