package com.tortelix.jhsdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.InnerCallback;

/**
 * The container a banner slot's ad view is pushed into; it knows the adapter serving it.
 */
public class AdViewLayout extends FrameLayout {

    private AdViewAdapter adViewAdapter;

    public AdViewLayout(Context context) {
        super(context);
    }

    public void updateInterface(AdViewAdapter adapter, InnerCallback callback) {
        if (adViewAdapter != null && adViewAdapter != adapter) {
            adViewAdapter.clean();
        }
        this.adViewAdapter = adapter;
    }
}
