/*
 * Connects the two wheel pickers in the stature filter layout to the fragment's fields when views
 * are created, and clears both fields again on unbind.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class StatureFilterPickerFragment$$ViewBinder<T extends StatureFilterPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.picker_stature_min, "field 'pickerStatureMin'");
    target.pickerStatureMin = finder.castView(view, R.id.picker_stature_min, "field 'pickerStatureMin'");
    view = finder.findRequiredView(source, R.id.picker_stature_max, "field 'pickerStatureMax'");
    target.pickerStatureMax = finder.castView(view, R.id.picker_stature_max, "field 'pickerStatureMax'");
  }

  @Override public void unbind(T target) {
    target.pickerStatureMin = null;
    target.pickerStatureMax = null;
  }
}
