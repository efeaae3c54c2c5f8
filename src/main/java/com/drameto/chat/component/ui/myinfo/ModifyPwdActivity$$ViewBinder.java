/*
 * Wires the password-change screen's views to its activity. bind first runs the base binding, then
 * looks up each required view in source through the finder, stores the three password fields and
 * the confirm icon in the target, and attaches listeners that pass after-text-changed, click and
 * checked-changed events to the target's handlers. unbind runs the base unbind and then clears
 * only the four stored fields.
 */
package com.drameto.chat.component.ui.myinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ModifyPwdActivity$$ViewBinder<T extends com.drameto.chat.component.ui.myinfo.ModifyPwdActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The description string names the field and handler, so that if findRequiredView does not
    // find this id in the layout, its error says which binding failed.
    view = finder.findRequiredView(source, R.id.et_modify_pwd_pwd_old, "field 'etPasswordOld' and method 'onPwdOldTextWatcher'");
    // castView converts the found view to the field's declared type, EditText here, so a view of
    // another type fails at this point rather than later.
    target.etPasswordOld = finder.castView(view, R.id.et_modify_pwd_pwd_old, "field 'etPasswordOld'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onPwdOldTextWatcher(p0);
      }
      // The other two TextWatcher callbacks are left empty because the activity asks only for the
      // after-text-changed callback.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_modify_pwd_pwd_new, "field 'etPasswordNew' and method 'onPwdNewTextWatcher'");
    target.etPasswordNew = finder.castView(view, R.id.et_modify_pwd_pwd_new, "field 'etPasswordNew'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onPwdNewTextWatcher(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_modify_pwd_pwd_again, "field 'etPasswordAgain' and method 'onPwdAgainTextWatcher'");
    target.etPasswordAgain = finder.castView(view, R.id.et_modify_pwd_pwd_again, "field 'etPasswordAgain'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onPwdAgainTextWatcher(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_modify_pwd, "field 'ivModifyPwd' and method 'onViewClick'");
    target.ivModifyPwd = finder.castView(view, R.id.iv_modify_pwd, "field 'ivModifyPwd'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on the confirm icon does not send two update requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The visibility checkboxes are not stored in fields. All three share onViewCheckChanged,
    // which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.cb_modify_pwd_pwd_old, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_modify_pwd_pwd_new, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_modify_pwd_pwd_again, "method 'onViewCheckChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckChanged(p0, p1);
      }
    });
    // The forget-password link is not stored either. It shares onViewClick with the confirm icon,
    // and that handler branches on the view id.
    view = finder.findRequiredView(source, R.id.tv_modify_pwd_forget, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields assigned in bind are nulled here. The listeners stay attached to the views
    // themselves.
    target.etPasswordOld = null;
    target.etPasswordNew = null;
    target.etPasswordAgain = null;
    target.ivModifyPwd = null;
  }
}
