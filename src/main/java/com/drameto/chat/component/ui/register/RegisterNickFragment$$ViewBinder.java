/*
 * Wires the nickname registration screen. The nickname field is cast into etNick and gets a
 * TextWatcher that forwards to onNickTextWatcher. The Next icon becomes a field with a debounced
 * click, and the protocol text gets a click only. unbind clears the two fields.
 */
package com.drameto.chat.component.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class RegisterNickFragment$$ViewBinder<T extends RegisterNickFragment>  implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_register_nick, "field 'etNick' and method 'onNickTextWatcher'");
    target.etNick = finder.castView(view, R.id.et_register_nick, "field 'etNick'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onNickTextWatcher(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_register_next, "field 'ivNext' and method 'onViewClick'");
    target.ivNext = finder.castView(view, R.id.iv_register_next, "field 'ivNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The protocol link needs no field, so only its tap is bound.
    view = finder.findRequiredView(source, R.id.tv_register_protocol, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * The text watcher and the listeners stay on the views; only the references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.etNick = null;
    target.ivNext = null;
  }
}
