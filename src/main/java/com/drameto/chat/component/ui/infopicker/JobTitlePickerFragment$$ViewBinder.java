/*
 * Wires the nine job-title views of a JobTitlePickerFragment. bind looks up each view by id in
 * source, stores it in the matching field of target and gives it a click listener that passes the
 * clicked view to target.onViewClick, so all nine views share one handler that tells them apart by
 * id. unbind clears the same nine fields so the fragment keeps no references to the views. The
 * fields and the handler are assigned and called directly, so they must be visible from this
 * package.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class JobTitlePickerFragment$$ViewBinder<T extends JobTitlePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field and method when the layout has
    // no view with this id, so all nine ids must exist in the inflated layout. The local view is
    // reused for each id in turn.
    view = finder.findRequiredView(source, R.id.tv_product_manager, "field 'tvProductManager' and method 'onViewClick'");
    // castView converts the view to the field's declared type, TextView, and reports the quoted
    // field if the view is of another type.
    target.tvProductManager = finder.castView(view, R.id.tv_product_manager, "field 'tvProductManager'");
    // DebouncingOnClickListener drops a click that comes too soon after one already handled, so a
    // quick double tap reaches onViewClick once. Each view gets its own listener instance, but
    // they all call the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_developer, "field 'tvDeveloper' and method 'onViewClick'");
    target.tvDeveloper = finder.castView(view, R.id.tv_developer, "field 'tvDeveloper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ui_designer, "field 'tvUiDesigner' and method 'onViewClick'");
    target.tvUiDesigner = finder.castView(view, R.id.tv_ui_designer, "field 'tvUiDesigner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_active_designer, "field 'tvActiveDesigner' and method 'onViewClick'");
    target.tvActiveDesigner = finder.castView(view, R.id.tv_active_designer, "field 'tvActiveDesigner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_operate, "field 'tvOperate' and method 'onViewClick'");
    target.tvOperate = finder.castView(view, R.id.tv_operate, "field 'tvOperate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sell, "field 'tvSell' and method 'onViewClick'");
    target.tvSell = finder.castView(view, R.id.tv_sell, "field 'tvSell'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_market, "field 'tvMarket' and method 'onViewClick'");
    target.tvMarket = finder.castView(view, R.id.tv_market, "field 'tvMarket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_personnel, "field 'tvPersonnel' and method 'onViewClick'");
    target.tvPersonnel = finder.castView(view, R.id.tv_personnel, "field 'tvPersonnel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'tvOther' and method 'onViewClick'");
    target.tvOther = finder.castView(view, R.id.tv_other, "field 'tvOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field bound above is set back to null here. The click listeners are not removed and
    // stay on the views.
    target.tvProductManager = null;
    target.tvDeveloper = null;
    target.tvUiDesigner = null;
    target.tvActiveDesigner = null;
    target.tvOperate = null;
    target.tvSell = null;
    target.tvMarket = null;
    target.tvPersonnel = null;
    target.tvOther = null;
  }
}
