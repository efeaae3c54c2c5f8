/*
 * Binds the search result row's eight view fields to their ids and sends its taps to
 * HomeSearchViewHolder. Each view is looked up in source and cast to its field's type. For ivHead
 * that type is RoundedConersImageView, so the layout must use that view class. The chat button and
 * the row container call onViewClick, and only the container calls onViewLongClick.
 */
package com.drameto.chat.component.ui.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lianlian.ui.roundedImgview.RoundedConersImageView;
import com.drameto.chat.R;
import com.drameto.fundation.widget.GradientTextView;

public class HomeSearchViewHolder$$ViewBinder<T extends HomeSearchViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_search_item_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_search_item_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_search_item_info1, "field 'tvInfo1'");
    target.tvInfo1 = finder.castView(view, R.id.tv_search_item_info1, "field 'tvInfo1'");
    view = finder.findRequiredView(source, R.id.tv_search_item_info2, "field 'tvInfo2'");
    target.tvInfo2 = finder.castView(view, R.id.tv_search_item_info2, "field 'tvInfo2'");
    view = finder.findRequiredView(source, R.id.tv_search_item_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_search_item_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.iv_search_item_isvip, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_search_item_isvip, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.iv_search_item_isauth, "field 'ivAuth'");
    target.ivAuth = finder.castView(view, R.id.iv_search_item_isauth, "field 'ivAuth'");
    view = finder.findRequiredView(source, R.id.tv_search_item_indu, "field 'tvIndu'");
    target.tvIndu = finder.castView(view, R.id.tv_search_item_indu, "field 'tvIndu'");
    // The chat button is the only field that also gets a click listener. Its taps start the
    // friend-request and chat flow in the holder.
    view = finder.findRequiredView(source, R.id.iv_search_item_chat, "field 'ivChat' and method 'onViewClick'");
    target.ivChat = finder.castView(view, R.id.iv_search_item_chat, "field 'ivChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The row container is not stored in a field. It only forwards a debounced click and a long
    // click.
    view = finder.findRequiredView(source, R.id.ll_search_item, "method 'onViewClick' and method 'onViewLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // onViewLongClick always returns true, so a long press never also fires the row click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onViewLongClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the eight view fields. The listeners stay on the views, and the holder's userInfo is
    // cleared separately by its own unbind().
    target.ivHead = null;
    target.tvInfo1 = null;
    target.tvInfo2 = null;
    target.tvNickName = null;
    target.ivVip = null;
    target.ivAuth = null;
    target.tvIndu = null;
    target.ivChat = null;
  }
}
