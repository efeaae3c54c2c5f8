/*
 * Binds the wizard's content frame and its Previous, Next and Complete buttons to the activity's
 * fields, and sends clicks on all three buttons to the single onViewClick method, which tells them
 * apart by view id.
 */
package com.drameto.chat.component.ui.myinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ModifyMyBaseInfoActivity$$ViewBinder<T extends ModifyMyBaseInfoActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base toolbar views are bound first through the parent binder; unbind likewise clears them
    // before clearing the fields here.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout_base_info_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_base_info_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClick'");
    target.tvPrevious = finder.castView(view, R.id.tv_previous, "field 'tvPrevious'");
    // Debouncing drops a repeat tap that arrives before the previous one has been handled, so a
    // quick double tap is acted on once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClick'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Fields are nulled so the activity no longer references the views after unbind.
    target.layoutContent = null;
    target.tvPrevious = null;
    target.tvNext = null;
    target.tvComplete = null;
  }
}
