/*
 * Wires the four notification check boxes of a NotifyActivity. bind first lets the toolbar base
 * binder run. It then looks up each box by id, stores it in the matching public field and sends
 * its checked changes to onViewCheckChanged. unbind only clears the four references, after the
 * base class clears its own, and leaves the listeners on the views. The fields are null until bind
 * has run.
 */
package com.drameto.chat.component.ui;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class NotifyActivity$$ViewBinder<T extends com.drameto.chat.component.ui.NotifyActivity> extends BaseToolBarActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Base-class bindings run before this class's own, so the order follows the class hierarchy.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with this description, naming the field and the method, when the
    // layout has no view with this id. A missing check box therefore shows up at bind time rather
    // than as a later null.
    view = finder.findRequiredView(source, R.id.cb_setting_message, "field 'cbMessage' and method 'onViewCheckChanged'");
    // castView casts the found view to the field's type, CheckBox, and uses the same description
    // in its error.
    target.cbMessage = finder.castView(view, R.id.cb_setting_message, "field 'cbMessage'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // All four listeners call the same handler, which tells the boxes apart by the id of p0.
          target.onViewCheckChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_setting_voice, "field 'cbVoice' and method 'onViewCheckChanged'");
    target.cbVoice = finder.castView(view, R.id.cb_setting_voice, "field 'cbVoice'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onViewCheckChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_setting_vibrate, "field 'cbVibrate' and method 'onViewCheckChanged'");
    target.cbVibrate = finder.castView(view, R.id.cb_setting_vibrate, "field 'cbVibrate'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onViewCheckChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_setting_detail, "field 'cbDetail' and method 'onViewCheckChanged'");
    target.cbDetail = finder.castView(view, R.id.cb_setting_detail, "field 'cbDetail'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onViewCheckChanged(p0, p1);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the field references are dropped, so nothing here stops a listener from firing while
    // the views are still alive.
    target.cbMessage = null;
    target.cbVoice = null;
    target.cbVibrate = null;
    target.cbDetail = null;
  }
}
