/*
 * Binds the views of ChatActivity's layout to its fields and wires its two click handlers, after
 * the base toolbar binder has bound its own views. bind looks up each view by id in the given
 * source, casts it into the matching field of the target, and attaches click listeners to the hold
 * and more buttons, both routing to onViewClick. unbind clears the same fields after the base
 * binder clears its own.
 */
package com.drameto.chat.component.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;
import com.drameto.chat.component.ui.chat.widget.ChatKeyboard;
import com.drameto.chat.component.widget.CustomPtrClassicFrameLayout;
import com.drameto.fundation.widget.ChatTimerTextView;

public class ChatActivity$$ViewBinder<T extends ChatActivity> extends BaseToolBarActivity$$ViewBinder<T> {

  /**
   * The description string passed with each id names the field or method, so a missing view is
   * reported by what needed it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ll_chat_build, "field 'llChatBuild'");
    target.llChatBuild = finder.castView(view, R.id.ll_chat_build, "field 'llChatBuild'");
    view = finder.findRequiredView(source, R.id.tv_chat_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_chat_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.tv_chat_build_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_chat_build_tip, "field 'tvTip'");
    // One lookup serves both the tvHold field and its click listener; the debouncing listener
    // drops rapid repeated taps.
    view = finder.findRequiredView(source, R.id.tv_chat_build_hold, "field 'tvHold' and method 'onViewClick'");
    target.tvHold = finder.castView(view, R.id.tv_chat_build_hold, "field 'tvHold'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_message, "field 'ptrClassicFrameLayout'");
    target.ptrClassicFrameLayout = finder.castView(view, R.id.fl_message, "field 'ptrClassicFrameLayout'");
    view = finder.findRequiredView(source, R.id.rv_message, "field 'rvMessage'");
    target.rvMessage = finder.castView(view, R.id.rv_message, "field 'rvMessage'");
    view = finder.findRequiredView(source, R.id.chat_input_box, "field 'chatKeyboard'");
    target.chatKeyboard = finder.castView(view, R.id.chat_input_box, "field 'chatKeyboard'");
    // The more button has no field, so only its listener is attached.
    view = finder.findRequiredView(source, R.id.iv_more, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.llChatBuild = null;
    target.tvTimer = null;
    target.tvTip = null;
    target.tvHold = null;
    target.ptrClassicFrameLayout = null;
    target.rvMessage = null;
    target.chatKeyboard = null;
  }
}
