/*
 * Binds AuthActivity's fragment container field after the toolbar base binding, and clears it
 * again on unbind.
 */
package com.drameto.chat.component.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class AuthActivity$$ViewBinder<T extends AuthActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks this id, so the layout must keep the container.
    view = finder.findRequiredView(source, R.id.fl_auth_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_auth_content, "field 'flContent'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.flContent = null;
  }
}
