/*
 * Connects the first password-recovery screen's views to its fragment. bind looks up each required
 * view by id, stores it in the matching fragment field, and attaches listeners that forward edits
 * and debounced clicks to the fragment's handler methods. unbind sets the same six fields back to
 * null. bind has to run before any fragment handler reads these fields.
 */
package com.drameto.chat.component.ui.findPwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class FindPwdFragment$$ViewBinder<T extends FindPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error that is raised when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.et_find_pwd_phone, "field 'etPhone' and method 'onPhoneTextWatcher'");
    target.etPhone = finder.castView(view, R.id.et_find_pwd_phone, "field 'etPhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards to the fragment, matching its AFTER_TEXT_CHANGED
        // annotation; the other two callbacks stay empty.
        target.onPhoneTextWatcher(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_find_pwd_img_code, "field 'etImgCode' and method 'onImgCodeTextWatcher'");
    target.etImgCode = finder.castView(view, R.id.et_find_pwd_img_code, "field 'etImgCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onImgCodeTextWatcher(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_find_pwd_img_code, "field 'ivImgCode' and method 'onViewClick'");
    target.ivImgCode = finder.castView(view, R.id.iv_find_pwd_img_code, "field 'ivImgCode'");
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a quick double tap does not request two picture codes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_find_pwd_sms, "field 'etSms' and method 'onVerifyTextWatcher'");
    target.etSms = finder.castView(view, R.id.et_find_pwd_sms, "field 'etSms'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onVerifyTextWatcher(p0);
      }
    });
    // The timer view gets no listener here, only its field; the fragment registers its own timer
    // listener later.
    target.tvSmsTimer = finder.castView(finder.findRequiredView(source, R.id.tv_find_pwd_timer, "field 'tvSmsTimer'"), R.id.tv_find_pwd_timer, "field 'tvSmsTimer'");
    view = finder.findRequiredView(source, R.id.iv_find_pwd_next, "field 'ivNext' and method 'onViewClick'");
    target.ivNext = finder.castView(view, R.id.iv_find_pwd_next, "field 'ivNext'");
    // Both image views share onViewClick, which picks its action by switching on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same set that bind filled, so the fragment keeps no view
    // references after unbinding.
    target.etPhone = null;
    target.etImgCode = null;
    target.ivImgCode = null;
    target.etSms = null;
    target.tvSmsTimer = null;
    target.ivNext = null;
  }
}
