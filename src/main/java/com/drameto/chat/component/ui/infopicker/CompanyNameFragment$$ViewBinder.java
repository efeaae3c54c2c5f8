/*
 * Looks up the company name field of a CompanyNameFragment and stores it in etCompanyName. It
 * attaches a TextWatcher whose onTextChanged passes the whole current text to
 * target.onViewTextChange, and unbind clears the field.
 */
package com.drameto.chat.component.ui.infopicker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class CompanyNameFragment$$ViewBinder<T extends com.drameto.chat.component.ui.infopicker.CompanyNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_company_name, "field 'etCompanyName' and method 'onViewTextChange'");
    target.etCompanyName = finder.castView(view, R.id.et_company_name, "field 'etCompanyName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onViewTextChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override public void unbind(T target) {
    target.etCompanyName = null;
  }
}
