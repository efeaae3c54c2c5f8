/*
 * Binds MyPicEditActivity's pager, delete icon, thumbnail list and add area, and sends clicks on
 * the delete icon and the add area to its onViewClick. super.bind runs first, so the toolbar
 * base's views are bound before these four. unbind also clears the parent's fields first and then
 * this class's four.
 */
package com.drameto.chat.component.ui.myinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class MyPicEditActivity$$ViewBinder<T extends MyPicEditActivity> extends BaseToolBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder must run before this one, or the base activity's fields stay unset.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.vp_head, "field 'vpHead'");
    target.vpHead = finder.castView(view, R.id.vp_head, "field 'vpHead'");
    view = finder.findRequiredView(source, R.id.iv_pic_del, "field 'ivPicDel' and method 'onViewClick'");
    target.ivPicDel = finder.castView(view, R.id.iv_pic_del, "field 'ivPicDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The thumbnail list gets no click listener here; its taps and drags are handled through the
    // adapter and touch helper set up by the activity.
    view = finder.findRequiredView(source, R.id.list_pic_edit, "field 'listPicEdit'");
    target.listPicEdit = finder.castView(view, R.id.list_pic_edit, "field 'listPicEdit'");
    view = finder.findRequiredView(source, R.id.layout_add, "field 'layoutAdd' and method 'onViewClick'");
    target.layoutAdd = finder.castView(view, R.id.layout_add, "field 'layoutAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.vpHead = null;
    target.ivPicDel = null;
    target.listPicEdit = null;
    // Only the four fields are cleared; the listeners stay on their views.
    target.layoutAdd = null;
  }
}
