/*
 * Binds the hobby label of a list row to the holder's tvHobby field and routes its clicks to
 * onViewClick. The debouncing listener ignores a further click that arrives before the first has
 * been handled.
 */
package com.drameto.chat.component.ui.infopicker.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class HobbyViewHolder$$ViewBinder<T extends HobbyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_hobby, "field 'tvHobby' and method 'onViewClick'");
    target.tvHobby = finder.castView(view, R.id.tv_hobby, "field 'tvHobby'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvHobby = null;
  }
}
