/*
 * Fills the time and status title fields of a StatusViewHolder from source and nulls them in
 * unbind. Neither view gets a click listener. A missing or wrongly typed view makes bind fail with
 * the quoted field name.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class StatusViewHolder$$ViewBinder<T extends StatusViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_chat_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_chat_status_title, "field 'tvStatusTitle'");
    target.tvStatusTitle = finder.castView(view, R.id.tv_chat_status_title, "field 'tvStatusTitle'");
  }

  @Override
  public void unbind(T target) {
    target.tvTime = null;
    target.tvStatusTitle = null;
  }
}
