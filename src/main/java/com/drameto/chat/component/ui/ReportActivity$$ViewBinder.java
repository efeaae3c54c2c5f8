/*
 * Wires the report screen's views into a ReportActivity after the toolbar base bindings. Seven
 * fields are filled by id. Three of those views, the submit text, the type row and the image, send
 * clicks to onViewClick, and the message box sends each finished edit to onMsgTextWatcher. unbind
 * clears the seven references after the base class clears its own and leaves the listeners on the
 * views.
 */
package com.drameto.chat.component.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ReportActivity$$ViewBinder<T extends com.drameto.chat.component.ui.ReportActivity> extends BaseToolBarActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_submite, "field 'tvSubmite' and method 'onViewClick'");
    target.tvSubmite = finder.castView(view, R.id.tv_submite, "field 'tvSubmite'");
    // DebouncingOnClickListener ignores further clicks on any view that uses it until the main
    // thread has handled the current one. A fast double tap therefore calls onViewClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pll_report_type, "field 'llReportType' and method 'onViewClick'");
    target.llReportType = finder.castView(view, R.id.pll_report_type, "field 'llReportType'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_report_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_report_root, "field 'llRoot'");
    view = finder.findRequiredView(source, R.id.tv_report_type, "field 'tvReportType'");
    target.tvReportType = finder.castView(view, R.id.tv_report_type, "field 'tvReportType'");
    // The description names both the field and onMsgTextWatcher, because this view is stored and
    // also watched.
    view = finder.findRequiredView(source, R.id.et_report_msg, "field 'etReportMsg' and method 'onMsgTextWatcher'");
    target.etReportMsg = finder.castView(view, R.id.et_report_msg, "field 'etReportMsg'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void afterTextChanged(Editable p0) {
          // Only afterTextChanged forwards to the target, and it runs after every edit, including
          // text set from code. The submit state and the counter therefore follow any change to
          // the message.
          target.onMsgTextWatcher(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
      });
    view = finder.findRequiredView(source, R.id.tv_report_msg_num, "field 'tvReportMsgNum'");
    target.tvReportMsgNum = finder.castView(view, R.id.tv_report_msg_num, "field 'tvReportMsgNum'");
    view = finder.findRequiredView(source, R.id.iv_report_img, "field 'ivReport' and method 'onViewClick'");
    target.ivReport = finder.castView(view, R.id.iv_report_img, "field 'ivReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    // The base class clears its own references first, then the seven fields of this screen.
    super.unbind(target);

    target.tvSubmite = null;
    target.llReportType = null;
    target.llRoot = null;
    target.tvReportType = null;
    target.etReportMsg = null;
    target.tvReportMsgNum = null;
    target.ivReport = null;
  }
}
