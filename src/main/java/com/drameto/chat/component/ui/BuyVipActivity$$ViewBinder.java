/*
 * Fills BuyVipActivity's five view fields from the inflated layout and sends clicks on two views,
 * tv_redeem and tv_buyvip_xufei, to onViewClick. The base toolbar binding runs first, and unbind
 * clears these five fields after the base has cleared its own.
 */
package com.drameto.chat.component.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class BuyVipActivity$$ViewBinder<T extends BuyVipActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_vip_expire, "field 'tvExpire'");
    target.tvExpire = finder.castView(view, R.id.tv_vip_expire, "field 'tvExpire'");
    // One lookup serves both the tvRedeem field and its click handler, so the listener goes on the
    // same view the field holds.
    view = finder.findRequiredView(source, R.id.tv_redeem, "field 'tvRedeem' and method 'onViewClick'");
    target.tvRedeem = finder.castView(view, R.id.tv_redeem, "field 'tvRedeem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.list_vip, "field 'rvVip'");
    target.rvVip = finder.castView(view, R.id.list_vip, "field 'rvVip'");
    view = finder.findRequiredView(source, R.id.fl_buyvip_container, "field 'flContainer'");
    target.flContainer = finder.castView(view, R.id.fl_buyvip_container, "field 'flContainer'");
    view = finder.findRequiredView(source, R.id.ll_buyvip_viptip, "field 'llVipTip'");
    target.llVipTip = finder.castView(view, R.id.ll_buyvip_viptip, "field 'llVipTip'");
    // This view is bound only for its click, so it has no field and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_buyvip_xufei, "method 'onViewClick'");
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

    target.tvExpire = null;
    target.tvRedeem = null;
    target.rvVip = null;
    target.flContainer = null;
    target.llVipTip = null;
  }
}
