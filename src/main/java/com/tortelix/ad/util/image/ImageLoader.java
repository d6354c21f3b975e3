package com.tortelix.ad.util.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 广告图片加载（Glide）
 */
public class ImageLoader {
    private static ImageLoader instance;

    public interface Callback {
        void onComplete(boolean success);
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 按原图尺寸加载，不等待控件布局；centerCrop 为 true 时裁剪铺满控件；callback 可为 null
     */
    public void loadImage(String url, ImageView imageView, boolean centerCrop, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }
        if (centerCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onComplete(true);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }
}
