/*
 * Loads images into ImageView widgets with Glide, either from a URL string or from a local File.
 * Any exception thrown while the request is built is caught and printed. The URL and File loaders
 * use a custom ViewTarget that simply sets the drawable once it is ready. loadImageWithTransform
 * passes the ImageView directly to Glide along with one caller-supplied bitmap transformation.
 */
package com.drameto.chat.common;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drameto.chat.R;

import java.io.File;

/**
 * 图片加载工具类
 *
 */

public class ImageLoader {

    /**
     * The URL request is center-cropped and set up with the default head placeholder. dontAnimate
     * and crossFade both configure animation, but onResourceReady below ignores transition and
     * sets the drawable directly, so no animation is run.
     */
    public static void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView iv) {
        try {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.ic_head_def)
                    .dontAnimate()
                    .crossFade()
                    .into(new ViewTarget<ImageView, GlideDrawable>(iv) {

                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            // view is the ImageView held by ViewTarget. No failure method is
                            // overridden, so a failed load leaves the view unchanged.
                            view.setImageDrawable(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a local file with no crop and no placeholder, using the same direct-drawable target as
     * the URL loader.
     */
    public static void loadImage(@NonNull Context context, @NonNull File file, final @NonNull ImageView iv) {
        try {
            Glide.with(context)
                    .load(file)
                    .dontAnimate()
                    .into(new ViewTarget<ImageView, GlideDrawable>(iv) {

                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            view.setImageDrawable(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses Glide's own ImageView target, so Glide's default placeholder and scaling handling
     * apply. transform is wrapped in a one-element array because bitmapTransform takes an array.
     */
    public static void loadImageWithTransform(@NonNull Context context, @NonNull String url, @NonNull ImageView iv, Transformation transform) {
        try {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new Transformation[]{transform})
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
