/*
 * Connects the new-password screen's views to its fragment. bind stores both password fields and
 * the confirm image in the fragment's fields, forwards the fields' edits and the image's debounced
 * clicks, and sends both visibility checkboxes to one checked-change handler. unbind clears the
 * three stored fields.
 */
package com.drameto.chat.component.ui.findPwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class SetNewPwdFragment$$ViewBinder<T extends SetNewPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_set_pwd_password, "field 'etPwd' and method 'onPwdTextWatcher'");
    target.etPwd = finder.castView(view, R.id.et_set_pwd_password, "field 'etPwd'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback reaches the fragment, which then re-checks the confirm
        // button.
        target.onPwdTextWatcher(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_set_pwd_password_again, "field 'etPwdAgain' and method 'onPwdAgainTextWatcher'");
    target.etPwdAgain = finder.castView(view, R.id.et_set_pwd_password_again, "field 'etPwdAgain'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPwdAgainTextWatcher(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_set_pwd_confirm, "field 'ivConfirm' and method 'onViewClick'");
    target.ivConfirm = finder.castView(view, R.id.iv_set_pwd_confirm, "field 'ivConfirm'");
    // The debounce drops a click that arrives before the previous one has been handled, which
    // keeps a double tap from submitting the password twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The checkboxes are found but not stored in any field. Only their listeners keep them
    // connected to the fragment.
    view = finder.findRequiredView(source, R.id.cb_set_pwd_password, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Both checkboxes call the same method, which decides by the button's id which password
        // field to change.
        target.onViewCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_set_pwd_password_again, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckChanged(p0, p1);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only three fields are cleared because the checkboxes were never assigned to fields.
    target.etPwd = null;
    target.etPwdAgain = null;
    target.ivConfirm = null;
  }
}
