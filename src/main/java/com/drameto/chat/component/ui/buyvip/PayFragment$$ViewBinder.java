/*
 * Binds PayFragment's two image views and its outside area from a source view. All three clicks
 * are routed to onViewClick through debounced listeners, and unbind nulls the fields.
 */
package com.drameto.chat.component.ui.buyvip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id is required: a missing view raises an error whose text is built from the
    // description string.
    view = finder.findRequiredView(source, R.id.iv_pay_ali, "field 'ivAliPay' and method 'onViewClick'");
    target.ivAliPay = finder.castView(view, R.id.iv_pay_ali, "field 'ivAliPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_wechat, "field 'ivWeChatPay' and method 'onViewClick'");
    target.ivWeChatPay = finder.castView(view, R.id.iv_pay_wechat, "field 'ivWeChatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_pay_outside, "field 'vOutside' and method 'onViewClick'");
    // vOutside is declared as a plain View, so it is assigned directly without castView.
    target.vOutside = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivAliPay = null;
    target.ivWeChatPay = null;
    target.vOutside = null;
  }
}
