/*
 * Connects an AuthMailFragment to its layout. Each of the six views is found by id, cast and
 * stored in the matching target field, then given a listener that forwards its events to the
 * fragment. Text fields get a TextWatcher whose afterTextChanged calls the fragment's watcher
 * methods, and clickable views get a DebouncingOnClickListener that calls onViewClick. bind must
 * run before the fragment touches those fields, and unbind clears them again.
 */
package com.drameto.chat.component.ui.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class AuthMailFragment$$ViewBinder<T extends AuthMailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the source. The description string
        // names the field and methods in that error message.
        view = finder.findRequiredView(source, R.id.et_authmail_mail, "field 'etMail' and method 'onMailTextWatcher'");
        target.etMail = finder.castView(view, R.id.et_authmail_mail, "field 'etMail'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onMailTextWatcher(s);
            }
        });
        view = finder.findRequiredView(source, R.id.et_authmail_img_code, "field 'etImageCode' and method 'onImageCodeTextWatcher'");
        target.etImageCode = finder.castView(view, R.id.et_authmail_img_code, "field 'etImageCode'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onImageCodeTextWatcher(s);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_authmail_img_code, "field 'ivImageCode' and method 'onViewClick'");
        target.ivImageCode = finder.castView(view, R.id.iv_authmail_img_code, "field 'ivImageCode'");
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a fast double tap reaches onViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Both watcher methods declared for this one field are called from a single TextWatcher.
        view = finder.findRequiredView(source, R.id.et_authmail_code, "field 'etCode', method 'onCodeTextWatcher', and method 'onCodeextWatcher'");
        target.etCode = finder.castView(view, R.id.et_authmail_code, "field 'etCode'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onCodeTextWatcher runs before onCodeextWatcher on every change.
                target.onCodeTextWatcher(s);
                target.onCodeextWatcher(s);
            }
        });
        // The timer view and the confirm image share onViewClick with the image-code view, and the
        // fragment tells them apart by view id.
        view = finder.findRequiredView(source, R.id.ttv_authmail_code, "field 'ttvCode' and method 'onViewClick'");
        target.ttvCode = finder.castView(view, R.id.ttv_authmail_code, "field 'ttvCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_authmail_confirm, "field 'ivConfirm' and method 'onViewClick'");
        target.ivConfirm = finder.castView(view, R.id.iv_authmail_confirm, "field 'ivConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * Nulls every bound field so the fragment drops its view references. The listeners added in
     * bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.etMail = null;
        target.etImageCode = null;
        target.ivImageCode = null;
        target.etCode = null;
        target.ttvCode = null;
        target.ivConfirm = null;
    }
}
