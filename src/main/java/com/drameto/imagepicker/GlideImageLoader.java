/*
 * Loads a local image file into an ImageView with Glide: centre-cropped, a half-resolution
 * thumbnail first, and a default drawable while loading or on failure.
 */
package com.drameto.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide图片加载类
 */
public class GlideImageLoader implements ImageLoader {

    @Override public void loadImage(ImageView imageView, String path, int size) {
        Glide.with(imageView.getContext())
                .load(new File(path))
                .centerCrop()
                .thumbnail(0.5f)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(imageView);
    }
}
