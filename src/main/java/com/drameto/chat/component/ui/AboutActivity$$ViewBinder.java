/*
 * Connects AboutActivity's version text field and two clickable rows to the inflated views. Both
 * rows send their clicks to onViewClick, which tells them apart by view id.
 */
package com.drameto.chat.component.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity>
    extends BaseToolBarActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The toolbar base binder runs first, so the inherited views are bound before this class's
    // own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_about_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_about_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.rl_setting_protocol, "method 'onViewClick'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_setting_version, "method 'onViewClick'");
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
    // Only tvVersion is a field here, so it is the only one cleared; the click listeners stay on
    // the views.
    target.tvVersion = null;
  }
}
