/*
 * Serves a fixed set of prebuilt views as ViewPager pages. The views are copied into an internal
 * list at construction, and each page is that same View object, added on instantiate and removed
 * on destroy.
 */
package com.drameto.chat.component.ui.preview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

  private final List<View> views = new LinkedList<View>();

  public ImagePagerAdapter(List<View> views) {
    // The views are copied, so later changes to the caller's list do not affect the pager.
    this.views.addAll(views);
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Page objects are the views themselves, so identity is the match.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = views.get(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The view is removed by position, not by the object argument. Both refer to the same view,
    // because each position always maps to one prebuilt view.
    View view = views.get(position);
    container.removeView(view);
  }
}
