/*
 * Connects the registration phone fragment's fields and handlers to the views found in a layout
 * source. bind looks up each required view by id, stores it in the matching target field and
 * attaches a listener that forwards text edits, clicks or check changes to the fragment's methods.
 * unbind clears the stored fields. bind must run before the fragment reads those fields, and after
 * unbind they are null until bound again.
 */
package com.drameto.chat.component.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

/**
 * The string passed with each lookup names the field and method the view serves, so the finder can
 * say which binding failed when a view is missing or has the wrong type.
 */
public class RegisterPhoneFragment$$ViewBinder<T extends RegisterPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The listeners capture the final target rather than
    // this variable, so reassigning it later does not change what an earlier listener calls.
    View view;
    // findRequiredView fails instead of returning null, so a layout lacking this id stops binding
    // before any field is set.
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'etPhone' and method 'onPhoneTextWatcher'");
    target.etPhone = finder.castView(view, R.id.et_register_phone, "field 'etPhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPhoneTextWatcher(editable);
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_password, "field 'etPassword' and method 'onPasswordTextWatcher'");
    target.etPassword = finder.castView(view, R.id.et_register_password, "field 'etPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPasswordTextWatcher(editable);
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_img_code, "field 'etImgCode' and method 'onImgCodeTextWatcher'");
    target.etImgCode = finder.castView(view, R.id.et_register_img_code, "field 'etImgCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onImgCodeTextWatcher(editable);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_register_img_code, "field 'ivImgCode' and method 'onViewClick'");
    target.ivImgCode = finder.castView(view, R.id.iv_register_img_code, "field 'ivImgCode'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until a re-enable it posts to
    // the main thread has run, so a quick double tap reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_sms, "field 'etSms' and method 'onVerifyTextWatcher'");
    target.etSms = finder.castView(view, R.id.et_register_sms, "field 'etSms'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onVerifyTextWatcher(editable);
      }
    });
    // The timer view gets only a field and no listener here. The fragment registers itself as the
    // timer listener in onViewReady.
    view = finder.findRequiredView(source, R.id.tv_register_timer, "field 'tvSmsTimer'");
    target.tvSmsTimer = finder.castView(view, R.id.tv_register_timer, "field 'tvSmsTimer'");
    view = finder.findRequiredView(source, R.id.iv_register_confirm, "field 'ivConfirm' and method 'onViewClick'");
    target.ivConfirm = finder.castView(view, R.id.iv_register_confirm, "field 'ivConfirm'");
    // The confirm image and the captcha image both call onViewClick, which tells them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
    // The password checkbox is not stored in a field; only its listener is attached, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cb_register_password, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
          target.onViewCheckChanged(button, isChecked);
        }
      });
  }

  /**
   * Only the seven fields are cleared. The listeners stay on the views and still hold the target.
   */
  @Override
  public void unbind(T target) {
    target.etPhone = null;
    target.etPassword = null;
    target.etImgCode = null;
    target.ivImgCode = null;
    target.etSms = null;
    target.tvSmsTimer = null;
    target.ivConfirm = null;
  }
}
