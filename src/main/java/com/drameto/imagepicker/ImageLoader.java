/*
 * Strategy for putting the image at a file path into an ImageView.
 */
package com.drameto.imagepicker;

import android.widget.ImageView;

/**
 * 图片加载器，策略模式接口
 */
public interface ImageLoader {
  void loadImage(ImageView imageView, String path, int size);
}
