/*
 * Binds the single text view of a ProtocolActivity on top of the toolbar base bindings, and on
 * unbind clears that one reference after the base class clears its own. No listeners are attached.
 */
package com.drameto.chat.component.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ProtocolActivity$$ViewBinder<T extends com.drameto.chat.component.ui.ProtocolActivity> extends BaseToolBarActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fails at bind time, naming tvProtocol, if the layout has no tv_protocol view.
    view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol'");
    target.tvProtocol = finder.castView(view, R.id.tv_protocol, "field 'tvProtocol'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tvProtocol = null;
  }
}
