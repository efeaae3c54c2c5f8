/*
 * Shows nine selectable job-title views, keeps at most one of them marked selected and reports the
 * chosen title string to the host activity. When the view is ready, the title from the arguments
 * (or the default string) is both reported and highlighted. After that, each click maps the view
 * id to its title string and follows the same path. selectJobTitle is that single route: it
 * notifies the listener first, then clears every view and selects the one matching the string.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

public class JobTitlePickerFragment extends BaseFragment {

    @Bind(R.id.tv_product_manager)
    TextView tvProductManager;
    @Bind(R.id.tv_developer)
    TextView tvDeveloper;
    @Bind(R.id.tv_ui_designer)
    TextView tvUiDesigner;
    @Bind(R.id.tv_active_designer)
    TextView tvActiveDesigner;
    @Bind(R.id.tv_operate)
    TextView tvOperate;
    @Bind(R.id.tv_sell)
    TextView tvSell;
    @Bind(R.id.tv_market)
    TextView tvMarket;
    @Bind(R.id.tv_personnel)
    TextView tvPersonnel;
    @Bind(R.id.tv_other)
    TextView tvOther;

    /**
     * Bundle key under which a caller passes the title string to start with.
     */
    public static final String ARG_KEY_JOB_TITLE = "ARGUMENTS_KEY_JOBTITLE";

    private String jobTitle;

    /**
     * The host activity, cast in onAttach. If the cast fails it stays null, and every notification
     * is skipped.
     */
    private OnJobTitleSelectedListener listener;

    public interface OnJobTitleSelectedListener {
        void onJobTitleSelected(String jobTitle);
    }

    /**
     * Returns early when v is already selected, so picking the current title again leaves the
     * views untouched. Otherwise clearSelection runs first, so only v ends up selected.
     */
    private void selectTitleView(View v) {
        if (v.isSelected()) {
            return;
        }
        clearSelection();
        v.setSelected(true);
    }

    private void notifyJobTitleSelected(String jobTitle) {
        if (listener != null) {
            listener.onJobTitleSelected(jobTitle);
        }
    }

    /**
     * The listener is told about the title even when the view is already selected or no case
     * matches, so a click on the current title still produces a callback. A string outside the
     * nine cases changes no view.
     */
    private void selectJobTitle(String jobTitle) {
        notifyJobTitleSelected(jobTitle);
        switch (jobTitle) {
            case "产品经理":
                selectTitleView(tvProductManager);
                break;
            case "开发工程师":
                selectTitleView(tvDeveloper);
                break;
            case "UI设计师":
                selectTitleView(tvUiDesigner);
                break;
            case "交互设计师":
                selectTitleView(tvActiveDesigner);
                break;
            case "运营":
                selectTitleView(tvOperate);
                break;
            case "销售":
                selectTitleView(tvSell);
                break;
            case "市场":
                selectTitleView(tvMarket);
                break;
            case "人事行政":
                selectTitleView(tvPersonnel);
                break;
            case "其他":
                selectTitleView(tvOther);
                break;
        }
    }

    /**
     * Bundle.getString with a default returns that default when the key is missing or maps to
     * null, so jobTitle is never null and the switch in selectJobTitle can run on it. The default
     * is the string that tv_product_manager maps to.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            jobTitle = args.getString(ARG_KEY_JOB_TITLE, "产品经理");
        } else {
            jobTitle = "产品经理";
        }
    }

    /**
     * Resets all nine views, including the one that selectTitleView is about to select again.
     */
    private void clearSelection() {
        tvProductManager.setSelected(false);
        tvDeveloper.setSelected(false);
        tvUiDesigner.setSelected(false);
        tvActiveDesigner.setSelected(false);
        tvOperate.setSelected(false);
        tvSell.setSelected(false);
        tvMarket.setSelected(false);
        tvPersonnel.setSelected(false);
        tvOther.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_title_picker;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // Arguments are read each time the view becomes ready, and clicks never update the
        // jobTitle field. A recreated view therefore starts from the argument title, not from the
        // last click.
        readArguments();
        selectJobTitle(jobTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement OnJobTitleSelectedListener, the ClassCastException is
        // only printed and attaching continues. listener then keeps its previous value, which is
        // null on a fresh fragment.
        try {
            listener = (OnJobTitleSelectedListener) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each id is mapped to the string that selectJobTitle maps back to the same view. For example,
     * a click on tv_developer passes its string on, and selectJobTitle notifies the listener and
     * then selects tvDeveloper. An id outside the switch does nothing.
     */
    @OnClick({R.id.tv_product_manager, R.id.tv_developer, R.id.tv_ui_designer, R.id.tv_active_designer, R.id.tv_operate, R.id.tv_sell, R.id.tv_market, R.id.tv_personnel, R.id.tv_other})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_product_manager:
                selectJobTitle("产品经理");
                break;
            case R.id.tv_developer:
                selectJobTitle("开发工程师");
                break;
            case R.id.tv_ui_designer:
                selectJobTitle("UI设计师");
                break;
            case R.id.tv_active_designer:
                selectJobTitle("交互设计师");
                break;
            case R.id.tv_operate:
                selectJobTitle("运营");
                break;
            case R.id.tv_sell:
                selectJobTitle("销售");
                break;
            case R.id.tv_market:
                selectJobTitle("市场");
                break;
            case R.id.tv_personnel:
                selectJobTitle("人事行政");
                break;
            case R.id.tv_other:
                selectJobTitle("其他");
                break;
        }
    }

}
