/*
 * Fills the five view fields of a TextToViewHolder (time, head, text, fail icon and progress bar)
 * from source and nulls them in unbind. The head and fail views get debouncing click listeners
 * that both forward to onViewClick. That method uses the view id to choose between opening the
 * user page and retrying the send. The text and progress views get no listener.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class TextToViewHolder$$ViewBinder<T extends TextToViewHolder> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.tv_chat_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_chat_text, "field 'tvText'");
    // The fail icon is clickable so that a failed send can be retried from the row itself.
    view = finder.findRequiredView(source, R.id.iv_chat_fail, "field 'ivFail' and method 'onViewClick'");
    target.ivFail = finder.castView(view, R.id.iv_chat_fail, "field 'ivFail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // pbLoading is bound only as a field; the holder toggles its visibility opposite to ivFail.
    view = finder.findRequiredView(source, R.id.pb_chat_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pb_chat_loading, "field 'pbLoading'");
  }

  @Override
  public void unbind(T target) {
    target.tvTime = null;
    target.ivHead = null;
    target.tvText = null;
    target.ivFail = null;
    target.pbLoading = null;
  }
}
