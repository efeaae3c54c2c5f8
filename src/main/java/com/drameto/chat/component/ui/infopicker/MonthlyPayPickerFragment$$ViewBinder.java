/*
 * Finds the single LoopView of a MonthlyPayPickerFragment by id, stores it in pickerMonthlyPay,
 * and clears that field again in unbind.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class MonthlyPayPickerFragment$$ViewBinder<T extends MonthlyPayPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picker_monthly_pay, "field 'pickerMonthlyPay'");
    target.pickerMonthlyPay = finder.castView(view, R.id.picker_monthly_pay, "field 'pickerMonthlyPay'");
  }

  @Override
  public void unbind(T target) {
    target.pickerMonthlyPay = null;
  }
}
