package com.drameto.chat.component.ui.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

/**
 * Binds the title bar of every BaseToolBarActivity; the binders of its subclasses call this first.
 */
public class BaseToolBarActivity$$ViewBinder<T extends BaseToolBarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_toolbar_back, "method 'onToolbarBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToolbarBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvToolbarTitle = null;
  }
}
