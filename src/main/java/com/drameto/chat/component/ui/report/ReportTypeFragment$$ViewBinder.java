/*
 * Wires ReportTypeFragment's views: bind looks up the required RecyclerView into rvReportType and
 * sends clicks on the outside view to onViewClick. unbind clears only that field and leaves the
 * click listener on its view.
 */
package com.drameto.chat.component.ui.report;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class ReportTypeFragment$$ViewBinder<T extends ReportTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_report_type, "field 'rvReportType'");
    target.rvReportType = finder.castView(view, R.id.rv_report_type, "field 'rvReportType'");
    view = finder.findRequiredView(source, R.id.v_report_outside, "method 'onViewClick'");
    // The debouncing listener ignores a click that comes too soon after another one, so a quick
    // double tap closes the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvReportType = null;
  }
}
