/*
 * Binds the two LoopView age wheels into the fragment's pickerAgeMin and pickerAgeMax fields, and
 * nulls them again in unbind.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class AgeFilterPickerFragment$$ViewBinder<T extends AgeFilterPickerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // No click handlers are bound here; the fragment reacts through wheel selection listeners
        // instead.
        view = finder.findRequiredView(source, R.id.picker_age_min, "field 'pickerAgeMin'");
        target.pickerAgeMin = finder.castView(view, R.id.picker_age_min, "field 'pickerAgeMin'");
        view = finder.findRequiredView(source, R.id.picker_age_max, "field 'pickerAgeMax'");
        target.pickerAgeMax = finder.castView(view, R.id.picker_age_max, "field 'pickerAgeMax'");
    }

    @Override
    public void unbind(T target) {
        target.pickerAgeMin = null;
        target.pickerAgeMax = null;
    }
}
