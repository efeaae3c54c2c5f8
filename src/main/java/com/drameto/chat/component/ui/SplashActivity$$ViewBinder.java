/*
 * Binds a SplashActivity directly, with no base-class binder. Two views are stored in fields, and
 * two others only get click listeners that go to onViewClick. unbind clears just the two fields,
 * since the clickable views are never stored.
 */
package com.drameto.chat.component.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class SplashActivity$$ViewBinder<T extends com.drameto.chat.component.ui.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_splash_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_splash_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.ll_splash_login_register, "field 'llLoginRegister'");
    target.llLoginRegister = finder.castView(view, R.id.ll_splash_login_register, "field 'llLoginRegister'");
    // The description names only the method, because this view is looked up for its click and has
    // no field.
    view = finder.findRequiredView(source, R.id.iv_login, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the stored views are cleared; the two click listeners stay on their views.
    target.tvVersion = null;
    target.llLoginRegister = null;
  }
}
