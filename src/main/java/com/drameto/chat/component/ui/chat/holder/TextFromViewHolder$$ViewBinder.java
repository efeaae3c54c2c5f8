/*
 * Fills the time, head and text fields of a TextFromViewHolder from source and nulls them in
 * unbind. Only the head view gets a debouncing click listener, which forwards to onViewClick. The
 * text view has no listener, so taps on it reach no holder code.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class TextFromViewHolder$$ViewBinder<T extends TextFromViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_chat_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_chat_head, "field 'ivHead' and method 'onViewClick'");
    target.ivHead = finder.castView(view, R.id.iv_chat_head, "field 'ivHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // tvText is required as well; if the layout lacks it, bind fails with the label "field
    // 'tvText'".
    view = finder.findRequiredView(source, R.id.tv_chat_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_chat_text, "field 'tvText'");
  }

  @Override
  public void unbind(T target) {
    target.tvTime = null;
    target.ivHead = null;
    target.tvText = null;
  }
}
