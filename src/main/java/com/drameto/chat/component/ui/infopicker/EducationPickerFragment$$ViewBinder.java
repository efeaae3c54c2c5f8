/*
 * Binds the five education option views of an EducationPickerFragment. Each is found by id in
 * source, stored in its target field and given a click listener that calls target.onViewClick,
 * while unbind sets the same five fields back to null. The fragment's selection and clearing code
 * reads these fields, so it depends on bind having run and must not run after unbind.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class EducationPickerFragment$$ViewBinder<T extends com.drameto.chat.component.ui.infopicker.EducationPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, naming the field and method from
    // the quoted text. The step repeats for each id below.
    view = finder.findRequiredView(source, R.id.tv_associate, "field 'tvAssociate' and method 'onViewClick'");
    target.tvAssociate = finder.castView(view, R.id.tv_associate, "field 'tvAssociate'");
    // All five listeners drop quick repeat taps and share one handler, which tells the views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bachelor, "field 'tvBachelor' and method 'onViewClick'");
    target.tvBachelor = finder.castView(view, R.id.tv_bachelor, "field 'tvBachelor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_master, "field 'tvMaster' and method 'onViewClick'");
    target.tvMaster = finder.castView(view, R.id.tv_master, "field 'tvMaster'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_doctor_and_up, "field 'tvDoctorUp' and method 'onViewClick'");
    target.tvDoctorUp = finder.castView(view, R.id.tv_doctor_and_up, "field 'tvDoctorUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_high_school_and_down, "field 'tvHighSchoolDown' and method 'onViewClick'");
    target.tvHighSchoolDown = finder.castView(view, R.id.tv_high_school_and_down, "field 'tvHighSchoolDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAssociate = null;
    target.tvBachelor = null;
    target.tvMaster = null;
    target.tvDoctorUp = null;
    target.tvHighSchoolDown = null;
  }
}
