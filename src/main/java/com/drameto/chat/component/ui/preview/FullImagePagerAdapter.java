/*
 * Adds full-image loading to ImagePagerAdapter. As each page is instantiated, the file for the
 * path at the same index is fetched from FileCache and drawn into that page's ImageView with
 * Glide. It also remembers which ImageView the pager last reported as primary, so callers can
 * reach the page on screen.
 */
package com.drameto.chat.component.ui.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;

import java.io.File;
import java.util.List;

public class FullImagePagerAdapter extends ImagePagerAdapter {

  private List<String> imagePaths;
  private ImageView    currentImage;

  /**
   * views and imagePaths are read by the same position, so the two lists must have the same order
   * and length.
   */
  public FullImagePagerAdapter(List<View> views, List<String> imagePaths) {
    super(views);
    this.imagePaths = imagePaths;
  }

  public ImageView getCurrentImage() {
    // Returns null until the pager reports a primary item.
    return currentImage;
  }

  @Override
  public Object instantiateItem(final ViewGroup container, int position) {
    final Object item = super.instantiateItem(container, position);
    // Only ImageView pages get a full image, and other page types are returned as they are.
    if (item instanceof ImageView) {
      FileCache.getInstance().getFile(imagePaths.get(position), new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
          // The Glide memory cache is skipped, so the full image is decoded from the cached file
          // every time.
          Glide.with(container.getContext()).load(file)
              .skipMemoryCache(true)
              .into(((ImageView) item));
        }

        // On failure the page keeps whatever it already shows, for example a thumbnail bitmap set
        // beforehand.
        @Override
        public void onFailed(String url) {

        }
      });
    }
    return item;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    if (object instanceof ImageView) {
      currentImage = (ImageView) object;
    }
  }
}
