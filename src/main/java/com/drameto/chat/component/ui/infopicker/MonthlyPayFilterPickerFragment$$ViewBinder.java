/*
 * Looks up the two LoopView pickers of a MonthlyPayFilterPickerFragment by id and assigns them to
 * its min and max fields. It fails, naming the quoted field, if either id is missing or is of
 * another type. unbind sets both fields back to null.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class MonthlyPayFilterPickerFragment$$ViewBinder<T extends MonthlyPayFilterPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picker_monthly_pay_min, "field 'pickerMonthlyPayMin'");
    target.pickerMonthlyPayMin = finder.castView(view, R.id.picker_monthly_pay_min, "field 'pickerMonthlyPayMin'");
    view = finder.findRequiredView(source, R.id.picker_monthly_pay_max, "field 'pickerMonthlyPayMax'");
    target.pickerMonthlyPayMax = finder.castView(view, R.id.picker_monthly_pay_max, "field 'pickerMonthlyPayMax'");
  }

  @Override
  public void unbind(T target) {
    target.pickerMonthlyPayMin = null;
    target.pickerMonthlyPayMax = null;
  }
}
