/*
 * Binds the message row's ten view fields to the ids in R.id and routes its clicks and long clicks
 * to HomeMessageViewHolder. bind looks up each view in source through ButterKnife's Finder, casts
 * it to the type of the field it fills, and sets listeners. The avatar, the hold button and both
 * row containers call onViewClick. Only the two row containers also call onViewLongClick. unbind
 * clears the view fields but leaves the listeners on the views.
 */
package com.drameto.chat.component.ui.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.fundation.widget.FriendTimerTextView;

public class HomeMessageViewHolder$$ViewBinder<T extends HomeMessageViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout has no such id. Every
    // view looked up in this method must therefore exist in the row layout.
    view = finder.findRequiredView(source, R.id.iv_item_message_head, "field 'ivHead' and method 'onViewClick'");
    target.ivHead = finder.castView(view, R.id.iv_item_message_head, "field 'ivHead'");
    // DebouncingOnClickListener drops rapid repeat taps, so the holder's onViewClick runs once for
    // a burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_message_item_isvip, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_message_item_isvip, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.iv_message_item_isauth, "field 'ivAuth'");
    target.ivAuth = finder.castView(view, R.id.iv_message_item_isauth, "field 'ivAuth'");
    view = finder.findRequiredView(source, R.id.tv_item_message_unread, "field 'tvUnread'");
    target.tvUnread = finder.castView(view, R.id.tv_item_message_unread, "field 'tvUnread'");
    view = finder.findRequiredView(source, R.id.tv_item_message_chat_name, "field 'tvChatName'");
    target.tvChatName = finder.castView(view, R.id.tv_item_message_chat_name, "field 'tvChatName'");
    view = finder.findRequiredView(source, R.id.tv_item_message_chat_content, "field 'tvChatContent'");
    target.tvChatContent = finder.castView(view, R.id.tv_item_message_chat_content, "field 'tvChatContent'");
    view = finder.findRequiredView(source, R.id.tv_item_message_timer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tv_item_message_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.iv_item_message_hold, "field 'ivHold' and method 'onViewClick'");
    target.ivHold = finder.castView(view, R.id.iv_item_message_hold, "field 'ivHold'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item_message_chat_fail, "field 'ivFail'");
    target.ivFail = finder.castView(view, R.id.tv_item_message_chat_fail, "field 'ivFail'");
    view = finder.findRequiredView(source, R.id.tv_item_message_chat_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.tv_item_message_chat_img, "field 'ivImg'");
    // This container has no field. It only forwards clicks and long clicks. It is handled the same
    // way as ll_home_message below, so the holder reacts the same whichever of the two the layout
    // lets the user touch.
    view = finder.findRequiredView(source, R.id.rl_home_message, "method 'onViewClick' and method 'onViewLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The holder's onViewLongClick always returns true, so the long press is consumed and no
    // ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onViewLongClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_home_message, "method 'onViewClick' and method 'onViewLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onViewLongClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled. The holder's own unbind(), which clears friendBean, is a
    // separate method and is not called from here.
    target.ivHead = null;
    target.ivVip = null;
    target.ivAuth = null;
    target.tvUnread = null;
    target.tvChatName = null;
    target.tvChatContent = null;
    target.tvTimer = null;
    target.ivHold = null;
    target.ivFail = null;
    target.ivImg = null;
  }
}
