/*
 * Extends the base toolbar binder. bind calls super first so the inherited toolbar fields are set,
 * then binds the required web container into mFlContainer. unbind clears the base fields first,
 * then the container.
 */
package com.drameto.chat.component.ui.web;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class WebActivity$$ViewBinder<T extends WebActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fl_web_container, "field 'mFlContainer'");
    target.mFlContainer = finder.castView(view, R.id.fl_web_container, "field 'mFlContainer'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mFlContainer = null;
  }
}
