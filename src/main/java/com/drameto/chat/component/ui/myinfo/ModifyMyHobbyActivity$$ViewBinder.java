/*
 * Binds ModifyMyHobbyActivity's content container and its Previous, Next and Complete buttons with
 * ButterKnife, and sends clicks on all three buttons to the activity's one onViewClick handler.
 * bind runs the superclass binding first. It then finds each view by id, casts it into the
 * target's field and attaches a debouncing click listener. unbind clears the same four fields
 * after the superclass has unbound.
 */
package com.drameto.chat.component.ui.myinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ModifyMyHobbyActivity$$ViewBinder<T extends ModifyMyHobbyActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming the quoted field if the layout has no view with
    // this id, so the layout and these ids must match.
    view = finder.findRequiredView(source, R.id.layout_hobby_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_hobby_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClick'");
    target.tvPrevious = finder.castView(view, R.id.tv_previous, "field 'tvPrevious'");
    // The listener captures the final target and passes the clicked view on, so onViewClick can
    // tell the buttons apart by id. The debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClick'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.layoutContent = null;
    target.tvPrevious = null;
    target.tvNext = null;
    target.tvComplete = null;

  }
}
