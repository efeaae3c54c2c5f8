/*
 * Shows a list of image URLs as ViewPager pages, with one inflated head-image view per URL. Each
 * page's image arrives asynchronously from FileCache, and a default image is shown if the fetch
 * fails. setUrls swaps the list. Because getItemPosition reports every page as gone, the pager
 * then rebuilds all of its pages. Every page shares the one optional click listener.
 */
package com.drameto.chat.component.ui.myinfo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drameto.chat.R;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;

import java.io.File;
import java.util.List;

public class HeadPagerAdapter extends PagerAdapter {

  private Context context;
  private List<String> urls;
  private View.OnClickListener clickListener;

  /**
   * Builds an adapter with no click listener, so tapping a page does nothing.
   */
  public HeadPagerAdapter(Context context, List<String> urls) {
    this(context, urls, null);
  }

  public HeadPagerAdapter(Context context, List<String> urls, View.OnClickListener clickListener) {
    this.context  = context;
    this.urls     = urls;
    this.clickListener = clickListener;
  }

  /**
   * Replaces the list outright. notifyDataSetChanged together with POSITION_NONE makes the pager
   * rebuild every page, including the ones already on screen.
   */
  public void setUrls(List<String> urls) {
    this.urls = urls;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return urls.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages after
    // a data change, rather than keeping stale views.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are keyed by the view itself, because instantiateItem returns the same view it adds to
    // the container.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view       = View.inflate(context, R.layout.item_myinfo_head, null);
    final ImageView imageView  = view.findViewById(R.id.iv_head);
    String          url        = urls.get(position);
    // The image is filled in later by the callback, so the page is added and returned right away,
    // showing whatever the layout's ImageView holds until the fetch answers.
    FileCache.getInstance().getFile(url, new DownloadCallback() {
      @Override
      public void onSucceeded(String url, File file) {
        ImageLoader.loadImage(context, file, imageView);
      }

      @Override
      public void onFailed(String url) {
        imageView.setImageResource(R.drawable.ic_img_default);
      }
    });
    view.setOnClickListener(clickListener);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View)object);
  }
}
