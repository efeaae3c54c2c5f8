package com.drameto.chat.component.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

/**
 * Binds the title bar of every BaseToolBarActivity; the binders of its subclasses call this first.
 */
public class BaseToolBarActivity$$ViewBinder<T extends BaseToolBarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvToolbarTitle = null;
  }
}
