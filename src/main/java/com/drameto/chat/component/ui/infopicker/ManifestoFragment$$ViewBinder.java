/*
 * Binds the EditText of a ManifestoFragment by id and adds a TextWatcher whose onTextChanged
 * passes the whole current text to target.onViewTextChange on every edit. unbind clears the field.
 */
package com.drameto.chat.component.ui.infopicker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class ManifestoFragment$$ViewBinder<T extends ManifestoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_manifesto_describe, "field 'etManifesto' and method 'onViewTextChange'");
    target.etManifesto = finder.castView(view, R.id.et_manifesto_describe, "field 'etManifesto'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards anything; the before and after callbacks are empty.
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onViewTextChange(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etManifesto = null;
  }
}
