/*
 * Wires the birthday registration screen's views and taps to the fragment. bind looks up each
 * required view in the source by id. It casts the view into the matching field on the target, and
 * for tappable views it adds a debounced listener that forwards to target.onViewClick. The two
 * gender rows get only a listener and no field. unbind clears the five fields set by bind, so it
 * is meant to follow a bind on the same target.
 */
package com.drameto.chat.component.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class RegisterBirthdayFragment$$ViewBinder<T extends RegisterBirthdayFragment>  implements ButterKnife.ViewBinder<T>{

  /**
   * findRequiredView fails when the id is absent from the layout, and the description string names
   * the field and method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_register_pic, "field 'ivPic' and method 'onViewClick'");
    target.ivPic = finder.castView(view, R.id.iv_register_pic, "field 'ivPic'");
    // DebouncingOnClickListener drops rapid repeat taps, so one tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_birthday, "field 'tvBirthday' and method 'onViewClick'");
    target.tvBirthday = finder.castView(view, R.id.tv_register_birthday, "field 'tvBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The boy and girl icons are fields only, because taps are taken by the enclosing
    // ll_register_boy and ll_register_girl rows bound below.
    view = finder.findRequiredView(source, R.id.iv_register_boy, "field 'ivBoy'");
    target.ivBoy = finder.castView(view, R.id.iv_register_boy, "field 'ivBoy'");
    view = finder.findRequiredView(source, R.id.iv_register_girl, "field 'ivGirl'");
    target.ivGirl = finder.castView(view, R.id.iv_register_girl, "field 'ivGirl'");
    view = finder.findRequiredView(source, R.id.iv_register_next, "field 'ivNext' and method 'onViewClick'");
    target.ivNext = finder.castView(view, R.id.iv_register_next, "field 'ivNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This row is bound for its click alone, so nothing is stored on the target.
    view = finder.findRequiredView(source, R.id.ll_register_boy, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_register_girl, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvBirthday = null;
    target.ivBoy = null;
    target.ivGirl = null;
    target.ivNext = null;
  }
}
