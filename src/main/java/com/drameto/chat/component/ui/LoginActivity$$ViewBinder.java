/*
 * Binds LoginActivity's views after the base toolbar binder has run. The phone and password fields
 * get text watchers that pass only afterTextChanged on to onPhoneTextWatcher and
 * onPasswordTextWatcher. The login button, the agreement row and the forgot-password text all send
 * debounced clicks to the shared onViewClick. The show-password checkbox sends its checked state
 * to onViewCheckChanged. unbind clears the four stored fields after the base unbind.
 */
package com.drameto.chat.component.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseToolBarActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The watcher is added through a cast to TextView, so the view with this id must be a
        // TextView.
        view = finder.findRequiredView(source, R.id.et_login_phone, "field 'etPhone' and method 'onPhoneTextWatcher'");
        target.etPhone = finder.castView(view, R.id.et_login_phone, "field 'etPhone'");
        // beforeTextChanged and onTextChanged are left empty, so the activity hears each edit
        // once, after the text has changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(
                    Editable p0
            ) {
                target.onPhoneTextWatcher(p0);
            }
        };
        ((TextView) view).addTextChangedListener(watcher);
        view = finder.findRequiredView(source, R.id.et_login_password, "field 'etPassword' and method 'onPasswordTextWatcher'");
        target.etPassword = finder.castView(view, R.id.et_login_password, "field 'etPassword'");
        // The local variable is reused, but the password field gets its own watcher instance.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(
                    Editable p0
            ) {
                target.onPasswordTextWatcher(p0);
            }
        };
        ((TextView) view).addTextChangedListener(watcher);
        view = finder.findRequiredView(source, R.id.iv_login, "field 'ivLogin' and method 'onViewClick'");
        target.ivLogin = finder.castView(view, R.id.iv_login, "field 'ivLogin'");
        // The debouncing listener suppresses a click that comes before the previous one has been
        // handled, so a quick double tap does not send two login requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_login_agreement, "field 'llAgreement' and method 'onViewClick'");
        target.llAgreement = finder.castView(view, R.id.ll_login_agreement, "field 'llAgreement'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClick(p0);
            }
        });
        // The checkbox is not stored in a field; the cast means the view must be a CompoundButton.
        view = finder.findRequiredView(source, R.id.cb_login_password, "method 'onViewCheckChanged'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton p0,
                    boolean p1
            ) {
                target.onViewCheckChanged(p0, p1);
            }
        });
        // This is the third view sent to onViewClick; the activity tells the three apart by view
        // id.
        view = finder.findRequiredView(source, R.id.tv_login_forget, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The base binder's fields are cleared first, then this activity's four.
        super.unbind(target);

        target.etPhone = null;
        target.etPassword = null;
        target.ivLogin = null;
        target.llAgreement = null;
    }
}
