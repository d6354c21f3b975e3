/*
 * Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib, not served). No engine, no
 * GL view: a plain Activity whose content is an empty FrameLayout (mFrameLayout) where the game
 * view would be, so the app's own views (banner, big image) can be placed over it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }
}
