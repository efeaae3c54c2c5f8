/*
 * Binds the single-value edit screen. After the base binding, it stores the text field and save
 * icon in the target, sends after-text-changed events to onTextWatcher, and sends debounced clicks
 * on the icon to onViewClick. unbind runs the base unbind and then nulls both fields.
 */
package com.drameto.chat.component.ui.myinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ModifyUserActivity$$ViewBinder<T extends com.drameto.chat.component.ui.myinfo.ModifyUserActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with this description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.et_modify_user, "field 'etModifyUser' and method 'onTextWatcher'");
    target.etModifyUser = finder.castView(view, R.id.et_modify_user, "field 'etModifyUser'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextWatcher(p0);
      }
      // Only afterTextChanged forwards to the target. The other callbacks are intentionally empty.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_modify_user, "field 'ivModifyUser' and method 'onViewClick'");
    target.ivModifyUser = finder.castView(view, R.id.iv_modify_user, "field 'ivModifyUser'");
    // Debouncing drops quick repeated taps, so the result is set and finish is called from a
    // single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etModifyUser = null;
    target.ivModifyUser = null;
  }
}
