/*
 * Binds the night-filter dialog's views into NightFilterDialogFragment and sends clicks on seven
 * TextViews to its onViewClick method, which switches on the view id. Those seven are reset,
 * complete and five tabs (area, age, stature, education, monthly pay). The FrameLayout that hosts
 * the picker fragments is bound without a listener. unbind nulls all eight fields.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class NightFilterDialogFragment$$ViewBinder<T extends NightFilterDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each clickable view, so the listener goes on the same instance that was cast into
    // the field.
    View view;
    // Missing ids throw with this description in the message, so fragment_night_filter must
    // contain all eight ids.
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClick'");
    target.tvReset = finder.castView(view, R.id.tv_reset, "field 'tvReset'");
    // onViewClick is protected in the fragment; this binder can still call it because it is in the
    // same package.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The five tab TextViews are bound the same way as reset and complete. Each tab's listener
    // also forwards the view, and the fragment uses its id to pick the picker tag.
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onViewClick'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge' and method 'onViewClick'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_stature, "field 'tvStature' and method 'onViewClick'");
    target.tvStature = finder.castView(view, R.id.tv_stature, "field 'tvStature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_education, "field 'tvEducation' and method 'onViewClick'");
    target.tvEducation = finder.castView(view, R.id.tv_education, "field 'tvEducation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_monthly_pay, "field 'tvMonthlyPay' and method 'onViewClick'");
    target.tvMonthlyPay = finder.castView(view, R.id.tv_monthly_pay, "field 'tvMonthlyPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // layoutContent is only looked up and cast. The fragment uses its id as the container for the
    // child picker fragments.
    target.layoutContent = finder.castView(finder.findRequiredView(source, R.id.layout_filter_content, "field 'layoutContent'"), R.id.layout_filter_content, "field 'layoutContent'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the fragment from holding the dialog's views after unbinding.
    target.tvReset = null;
    target.tvComplete = null;
    target.tvArea = null;
    target.tvAge = null;
    target.tvStature = null;
    target.tvEducation = null;
    target.tvMonthlyPay = null;
    target.layoutContent = null;
  }
}
