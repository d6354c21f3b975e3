/*
 * RelativeLayout that reports each touch-down anywhere inside it to an optional listener, then
 * dispatches the event normally.
 */
package com.game.m.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public  class AdViewContainer extends RelativeLayout {

    public AdViewContainer(Context context) {
        super(context);
    }

    AdClickListener adClickListener = null;

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public interface  AdClickListener {
        void onAdClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked before super, so the listener fires even when a child consumes the touch; only
        // ACTION_DOWN counts, so one tap fires once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.adClickListener  != null) {
            this.adClickListener.onAdClick();
        }
        return super.dispatchTouchEvent(ev);
    }

}
