package com.drameto.chat.component.ui.home.fragment;

import butterknife.ButterKnife;

import com.drameto.chat.R;

/**
 * Attaches the conversation list and its empty text of fragment_home_message to the fragment.
 */
public class HomeMessageFragment$$ViewBinder<T extends HomeMessageFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.rvMessage = finder.castView(finder.findRequiredView(source, R.id.rv_home_message, "field 'rvMessage'"), R.id.rv_home_message, "field 'rvMessage'");
    target.emptyView = finder.findRequiredView(source, R.id.tv_home_message_empty, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    target.rvMessage = null;
    target.emptyView = null;
  }
}
