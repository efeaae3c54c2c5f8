/*
 * Finds the hobby RecyclerView of a HobbyPickerFragment by id and stores it in listHobby, failing
 * with the quoted field name if the id is missing. unbind clears that field.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class HobbyPickerFragment$$ViewBinder<T extends com.drameto.chat.component.ui.infopicker.HobbyPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_hobby, "field 'listHobby'");
    target.listHobby = finder.castView(view, R.id.list_hobby, "field 'listHobby'");
  }

  @Override public void unbind(T target) {
    target.listHobby = null;
  }
}
