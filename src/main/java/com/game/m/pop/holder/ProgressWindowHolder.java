/*
 * Loading popup that inflates customprogressdialog and starts the frame animation of its image as
 * soon as the holder is built. The close listener and data map are not read here.
 */
package com.game.m.pop.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.game.m.R;

import java.util.Map;

public class ProgressWindowHolder extends BaseHolder<Void,Void,Void> {
    ImageView loadingImageView;

    public ProgressWindowHolder(Context context, Map<String, Object> map, OnCloseListener<Void, Void, Void> onCloseListener) {
        super(context, map, onCloseListener);
    }

    @Override
    public void bindView() {
        loadingImageView=view.findViewById(R.id.loadingImageView);
    }

    @Override
    public void startAction() {
        try {
            // A drawable that is not an AnimationDrawable, or a missing one, lands in the catch
            // and only prints a trace.
            AnimationDrawable ad = (AnimationDrawable) loadingImageView.getDrawable();
            ad.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeValue(String... str) {

    }

    @Override
    public int initView() {
        return R.layout.customprogressdialog;
    }
}
