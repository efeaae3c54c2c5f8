/*
 * Binds the user-tab layout's views into the public fields of HomeUserFragment and sends clicks on
 * eight of them to its single onViewClick method, which tells them apart by view id. bind is
 * called with the object that holds the inflated views. It fills fourteen fields in total: eight
 * clickable rows and six display-only views. unbind sets the same fourteen fields back to null.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class HomeUserFragment$$ViewBinder<T extends HomeUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each view that also gets a listener, so the listener is attached to
    // the exact view that was just cast into the field.
    View view;
    // findRequiredView throws when the id is missing, and the message includes this description,
    // so the inflated layout must contain every id below. The text names both the field and the
    // click method so that a failure points at this binding.
    view = finder.findRequiredView(source, R.id.rl_user_center_user, "field 'rlUser' and method 'onViewClick'");
    // castView converts the found view to the field's declared type. Here that is a
    // RelativeLayout, so the layout must use a compatible view for this id.
    target.rlUser = finder.castView(view, R.id.rl_user_center_user, "field 'rlUser'");
    // Every clickable row gets its own listener, but each one forwards to the same
    // target.onViewClick. The debouncing base class drops repeated taps that come in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Display-only views get no listener, so the lookup and the cast are done in one expression.
    target.gtvNick = finder.castView(finder.findRequiredView(source, R.id.gtv_user_center_name, "field 'gtvNick'"), R.id.gtv_user_center_name, "field 'gtvNick'");
    target.ivVip = finder.castView(finder.findRequiredView(source, R.id.iv_user_center_vip, "field 'ivVip'"), R.id.iv_user_center_vip, "field 'ivVip'");
    target.rivHead = finder.castView(finder.findRequiredView(source, R.id.iv_user_center_pic, "field 'rivHead'"), R.id.iv_user_center_pic, "field 'rivHead'");
    target.ivAuth = finder.castView(finder.findRequiredView(source, R.id.iv_user_center_auth, "field 'ivAuth'"), R.id.iv_user_center_auth, "field 'ivAuth'");
    view = finder.findRequiredView(source, R.id.ll_user_center_vipchat, "field 'rlVipChat' and method 'onViewClick'");
    target.rlVipChat = finder.castView(view, R.id.ll_user_center_vipchat, "field 'rlVipChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_center_msg, "field 'rlMsg' and method 'onViewClick'");
    target.rlMsg = finder.castView(view, R.id.ll_user_center_msg, "field 'rlMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_center_pwd, "field 'rlPwd' and method 'onViewClick'");
    target.rlPwd = finder.castView(view, R.id.ll_user_center_pwd, "field 'rlPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_center_about, "field 'rlAbout' and method 'onViewClick'");
    target.rlAbout = finder.castView(view, R.id.ll_user_center_about, "field 'rlAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_center_recommend, "field 'rlRecommend' and method 'onViewClick'");
    target.rlRecommend = finder.castView(view, R.id.ll_user_center_recommend, "field 'rlRecommend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The field name rlLougout is used as spelled, because the description and the assignment must
    // match the field declared in the fragment.
    view = finder.findRequiredView(source, R.id.ll_user_center_logout, "field 'rlLougout' and method 'onViewClick'");
    target.rlLougout = finder.castView(view, R.id.ll_user_center_logout, "field 'rlLougout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The auth row is bound like the others; whether a tap on it does anything is decided in
    // onViewClick.
    view = finder.findRequiredView(source, R.id.ll_user_center_auth, "field 'rlAuth' and method 'onViewClick'");
    target.rlAuth = finder.castView(view, R.id.ll_user_center_auth, "field 'rlAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvAuth = finder.castView(finder.findRequiredView(source, R.id.tv_user_center_auth, "field 'tvAuth'"), R.id.tv_user_center_auth, "field 'tvAuth'");
    // ivGiveVip is the last required view, so the layout must also contain iv_user_center_givevip
    // even though nothing here attaches behaviour to it.
    target.ivGiveVip = finder.castView(finder.findRequiredView(source, R.id.iv_user_center_givevip, "field 'ivGiveVip'"), R.id.iv_user_center_givevip, "field 'ivGiveVip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field releases the fragment's references to the views. The click
    // listeners stay on the views themselves and are let go together with them.
    target.rlUser = null;
    target.gtvNick = null;
    target.ivVip = null;
    target.rivHead = null;
    target.ivAuth = null;
    target.rlVipChat = null;
    target.rlMsg = null;
    target.rlPwd = null;
    target.rlAbout = null;
    target.rlRecommend = null;
    target.rlLougout = null;
    target.rlAuth = null;
    target.tvAuth = null;
    target.ivGiveVip = null;
  }
}
