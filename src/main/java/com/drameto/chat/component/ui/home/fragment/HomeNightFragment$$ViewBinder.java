/*
 * Connects a HomeNightFragment to its inflated views. bind looks up each required view by resource
 * id, casts it and stores it in the matching fragment field, and sends clicks on the refresh icon
 * and the auth row to the fragment's onViewClick. unbind clears the same six fields.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.widget.CustomPtrClassicFrameLayout;

public class HomeNightFragment$$ViewBinder<T extends HomeNightFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent. castView uses the
    // same text if the view has the wrong type, so each failure names the field it was filling.
    target.ptrClassicFrameLayout = finder.castView(finder.findRequiredView(source, R.id.fl_search, "field 'ptrClassicFrameLayout'"), R.id.fl_search, "field 'ptrClassicFrameLayout'");
    target.rvMessage = finder.castView(finder.findRequiredView(source, R.id.rv_message, "field 'rvMessage'"), R.id.rv_message, "field 'rvMessage'");
    target.ivSelect = finder.castView(finder.findRequiredView(source, R.id.iv_night_select, "field 'ivSelect'"), R.id.iv_night_select, "field 'ivSelect'");
    target.llLoading = finder.castView(finder.findRequiredView(source, R.id.in_search_loading, "field 'llLoading'"), R.id.in_search_loading, "field 'llLoading'");
    // One found view serves as both the field value and the click source, so its description names
    // both the field and the handler.
    view = finder.findRequiredView(source, R.id.iv_search_refresh, "field 'ivRefresh' and method 'onViewClick'");
    target.ivRefresh = finder.castView(view, R.id.iv_search_refresh, "field 'ivRefresh'");
    // DebouncingOnClickListener filters out rapid repeat clicks, so a fast double tap on refresh
    // does not start two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search_auth, "field 'llAuth' and method 'onViewClick'");
    target.llAuth = finder.castView(view, R.id.ll_search_auth, "field 'llAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the references to the old view tree after the fragment's view is
    // gone; any later field access sees null until bind runs again.
    target.ptrClassicFrameLayout = null;
    target.rvMessage = null;
    target.ivSelect = null;
    target.llLoading = null;
    target.ivRefresh = null;
    target.llAuth = null;
  }
}
