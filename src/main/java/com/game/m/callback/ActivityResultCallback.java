package com.game.m.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    /**
     * call back
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
