/*
 * Binds the stature and weight wheels of the combined picker layout to the fragment's fields,
 * failing when either id is missing, and nulls both fields on unbind so the fragment no longer
 * holds the old views.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class StatureWeightPickerFragment$$ViewBinder<T extends StatureWeightPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picker_stature, "field 'pickerStature'");
    target.pickerStature = finder.castView(view, R.id.picker_stature, "field 'pickerStature'");
    view = finder.findRequiredView(source, R.id.picker_weight, "field 'pickerWeight'");
    target.pickerWeight = finder.castView(view, R.id.picker_weight, "field 'pickerWeight'");
  }

  @Override public void unbind(T target) {
    target.pickerStature = null;
    target.pickerWeight = null;
  }
}
