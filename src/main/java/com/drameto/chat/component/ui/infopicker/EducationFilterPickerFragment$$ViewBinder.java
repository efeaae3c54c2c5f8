/*
 * Finds the two LoopView pickers of an EducationFilterPickerFragment by id and stores them as the
 * minimum and maximum pickers. No listeners are attached here, because the fragment sets its own
 * scroll listeners. unbind clears both fields, and a missing id makes findRequiredView fail with
 * the quoted field name.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class EducationFilterPickerFragment$$ViewBinder<T extends com.drameto.chat.component.ui.infopicker.EducationFilterPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picker_education_min, "field 'pickerEduMin'");
    target.pickerEduMin = finder.castView(view, R.id.picker_education_min, "field 'pickerEduMin'");
    view = finder.findRequiredView(source, R.id.picker_education_max, "field 'pickerEduMax'");
    target.pickerEduMax = finder.castView(view, R.id.picker_education_max, "field 'pickerEduMax'");
  }

  @Override public void unbind(T target) {
    target.pickerEduMin = null;
    target.pickerEduMax = null;
  }
}
