/*
 * Binds AuthTypeFragment's views from a source view. The two row layouts are stored in the
 * fragment's fields, and each click on them reaches onViewClick through a debounced listener. The
 * status TextView is stored without a listener. unbind nulls all three fields so the fragment no
 * longer holds views from a destroyed layout.
 */
package com.drameto.chat.component.ui.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class AuthTypeFragment$$ViewBinder<T extends AuthTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required: a missing view raises an error whose text comes from the description
    // string, which names the field and method. The same view variable is reused for every id.
    view = finder.findRequiredView(source, R.id.ll_authbymail, "field 'llAuthbyMail' and method 'onViewClick'");
    target.llAuthbyMail = finder.castView(view, R.id.ll_authbymail, "field 'llAuthbyMail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_authbyother, "field 'llAuthbyOther' and method 'onViewClick'");
    target.llAuthbyOther = finder.castView(view, R.id.ll_authbyother, "field 'llAuthbyOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_authbyother_status, "field 'tvAuthbyOtherStatus'");
    target.tvAuthbyOtherStatus = finder.castView(view, R.id.tv_authbyother_status, "field 'tvAuthbyOtherStatus'");
  }

  @Override
  public void unbind(T target) {
    target.llAuthbyMail = null;
    target.llAuthbyOther = null;
    target.tvAuthbyOtherStatus = null;
  }
}
