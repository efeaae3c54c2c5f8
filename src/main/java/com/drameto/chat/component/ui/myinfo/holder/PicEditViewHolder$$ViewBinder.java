/*
 * Connects PicEditViewHolder to its layout for ButterKnife. bind looks up iv_pic, stores it in
 * ivPic and routes its clicks to onViewClick. unbind clears the field again.
 */
package com.drameto.chat.component.ui.myinfo.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class PicEditViewHolder$$ViewBinder<T extends PicEditViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if iv_pic is missing from the layout. The text is only used to name
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onViewClick'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    // The debouncing listener drops rapid repeat taps before forwarding a click to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivPic = null;
  }
}
