/*
 * Binds the area title TextView and the province and city LoopView wheels into the fragment's
 * fields, and nulls them in unbind. It sets no listeners, because the fragment attaches scroll
 * listeners itself once the area data is loaded.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class AreaPickerFragment$$ViewBinder<T extends AreaPickerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_area_title, "field 'tvAreaTitle'");
        target.tvAreaTitle = finder.castView(view, R.id.tv_area_title, "field 'tvAreaTitle'");
        view = finder.findRequiredView(source, R.id.picker_province, "field 'pickerProvince'");
        target.pickerProvince = finder.castView(view, R.id.picker_province, "field 'pickerProvince'");
        view = finder.findRequiredView(source, R.id.picker_city, "field 'pickerCity'");
        target.pickerCity = finder.castView(view, R.id.picker_city, "field 'pickerCity'");
    }

    @Override
    public void unbind(T target) {
        target.tvAreaTitle = null;
        target.pickerProvince = null;
        target.pickerCity = null;
    }
}
