/*
 * Wires the views of a sent-image chat row into an ImgToViewHolder and clears them again. bind
 * looks up each view by id in source and stores it in the matching holder field. The head, image
 * and fail views each get a debouncing click listener that forwards to the holder's onViewClick.
 * unbind nulls all five fields. The quoted labels only appear in the error ButterKnife raises when
 * a required view is missing or has the wrong type.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class ImgToViewHolder$$ViewBinder<T extends ImgToViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_chat_time, "field 'tvTime'");
    // The three listeners are separate objects but all call the same onViewClick, which tells the
    // views apart by id.
    view = finder.findRequiredView(source, R.id.iv_chat_head, "field 'ivHead' and method 'onViewClick'");
    target.ivHead = finder.castView(view, R.id.iv_chat_head, "field 'ivHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.riv_chat, "field 'ivImg' and method 'onViewClick'");
    target.ivImg = finder.castView(view, R.id.riv_chat, "field 'ivImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_chat_fail, "field 'ivFail' and method 'onViewClick'");
    target.ivFail = finder.castView(view, R.id.iv_chat_fail, "field 'ivFail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_chat_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pb_chat_loading, "field 'pbLoading'");
  }

  @Override
  public void unbind(T target) {
    target.tvTime = null;
    target.ivHead = null;
    target.ivImg = null;
    target.ivFail = null;
    target.pbLoading = null;
  }
}
