/*
 * Wires a report-type row: bind stores the row's TextView in tvType and sends clicks on the row
 * container to the holder's onViewClick. unbind clears only tvType.
 */
package com.drameto.chat.component.ui.report;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class ReportTypeFragment$ReportTypeHolder$$ViewBinder<T extends ReportTypeFragment.ReportTypeHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_report_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_report_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.ll_report_type, "method 'onViewClick'");
    // Clicks go through the debouncing listener, so a quick double tap on a row reaches
    // onViewClick once instead of reporting the choice twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvType = null;
  }
}
