/*
 * Binds a VIP list row's three text fields and sends clicks on the row's container to the holder's
 * onViewClick. It implements ViewBinder directly, so there is no base binding to call.
 */
package com.drameto.chat.component.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class BuyVipActivity$VipAdapter$VipItemHolder$$ViewBinder<T extends BuyVipActivity.VipAdapter.VipItemHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_buyvip_item_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_buyvip_item_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_buyvip_item_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_buyvip_item_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_buyvip_item_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_buyvip_item_right, "field 'tvRight'");
    // The container is looked up only for its click. onViewClick is protected, yet the binder can
    // call it because it sits in the holder's package.
    view = finder.findRequiredView(source, R.id.tv_buyvip_item_container, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three text fields are cleared; the container's click listener stays set.
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvRight = null;
  }
}
