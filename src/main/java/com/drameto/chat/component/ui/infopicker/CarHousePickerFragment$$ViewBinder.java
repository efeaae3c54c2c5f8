/*
 * Wires the five car and house option views of a CarHousePickerFragment. bind looks each one up by
 * id in source, stores it in the matching target field and routes its clicks to
 * target.onViewClick, while unbind nulls the same five fields. The fragment's selection code reads
 * these fields, so bind must run before that code and none of it may run after unbind.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class CarHousePickerFragment$$ViewBinder<T extends com.drameto.chat.component.ui.infopicker.CarHousePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field and method in that error. The same lookup, cast and listener steps repeat for each of
    // the ids below.
    view = finder.findRequiredView(source, R.id.tv_have_car, "field 'tvHaveCar' and method 'onViewClick'");
    target.tvHaveCar = finder.castView(view, R.id.tv_have_car, "field 'tvHaveCar'");
    // DebouncingOnClickListener drops taps that follow a handled tap too quickly, then calls
    // doClick. Every view shares the one onViewClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_have_no_car, "field 'tvHaveNoCar' and method 'onViewClick'");
    target.tvHaveNoCar = finder.castView(view, R.id.tv_have_no_car, "field 'tvHaveNoCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_have_house_with_loan, "field 'tvHaveHouseWithLoan' and method 'onViewClick'");
    target.tvHaveHouseWithLoan = finder.castView(view, R.id.tv_have_house_with_loan, "field 'tvHaveHouseWithLoan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_have_house_without_loan, "field 'tvHaveHouseWithoutLoan' and method 'onViewClick'");
    target.tvHaveHouseWithoutLoan = finder.castView(view, R.id.tv_have_house_without_loan, "field 'tvHaveHouseWithoutLoan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_have_no_house, "field 'tvHaveNoHouse' and method 'onViewClick'");
    target.tvHaveNoHouse = finder.castView(view, R.id.tv_have_no_house, "field 'tvHaveNoHouse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Once these fields are cleared, the fragment must not run its selection or clearing code.
   */
  @Override public void unbind(T target) {
    target.tvHaveCar = null;
    target.tvHaveNoCar = null;
    target.tvHaveHouseWithLoan = null;
    target.tvHaveHouseWithoutLoan = null;
    target.tvHaveNoHouse = null;
  }
}
