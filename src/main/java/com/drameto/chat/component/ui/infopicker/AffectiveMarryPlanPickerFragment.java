/*
 * Shows two single-choice groups: a relationship state with two options and a marriage plan with
 * four. Initial codes come from the arguments and are applied once the view is ready. Each apply,
 * whether from the start or from a click, first reports the code to the host activity's listener
 * and then marks one option selected, clearing the rest of its group. Affective codes are 0 for
 * tvSingle and 1 for tvDivorce. Plan codes are 0 for one year, 1 for two, 2 for three and 3 for
 * other.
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

public class AffectiveMarryPlanPickerFragment extends BaseFragment {
    /**
     * Argument keys for the initial affective code and plan code, read in readArguments.
     */
    public static final String KEY_AFFECTIVE = "ARGUMENTS_KEY_AFFECTIVE";
    public static final String KEY_MARRYPLAN = "ARGUMENTS_KEY_MARRYPLAN";

    @Bind(R.id.tv_single)
    TextView tvSingle;
    @Bind(R.id.tv_divorce)
    TextView tvDivorce;
    @Bind(R.id.tv_in_three_years)
    TextView tvThreeYears;
    @Bind(R.id.tv_in_one_year)
    TextView tvOneYear;
    @Bind(R.id.tv_in_two_years)
    TextView tvTwoYears;
    @Bind(R.id.tv_other_time)
    TextView tvOtherTime;

    /**
     * With no arguments Bundle, both codes stay at the int default 0. With a Bundle that lacks the
     * keys, they become 0 and 2.
     */
    private int affectiveState;
    private int marryPlan;
    private AffectiveMarryPlanListener listener;

    /**
     * Tapping an option that is already selected changes nothing here. Otherwise the whole group
     * is cleared before v is marked, so at most one option per group is selected.
     */
    private void selectAffectiveOption(View v) {
        if (v.isSelected() == true) {
            return;
        }
        clearAffectiveOptions();
        v.setSelected(true);
    }

    private void selectMarryPlanOption(View v) {
        if (v.isSelected() == true) {
            return;
        }
        clearMarryPlanOptions();
        v.setSelected(true);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.affectiveState = args.getInt(KEY_AFFECTIVE, 0);
            this.marryPlan = args.getInt(KEY_MARRYPLAN, 2);
        }
    }

    private void clearAffectiveOptions() {
        tvSingle.setSelected(false);
        tvDivorce.setSelected(false);
    }

    private void clearMarryPlanOptions() {
        tvThreeYears.setSelected(false);
        tvOneYear.setSelected(false);
        tvTwoYears.setSelected(false);
        tvOtherTime.setSelected(false);
    }

    private void notifyAffectiveChanged(int newState) {
        // The listener is null when the activity does not implement the interface, and the call is
        // then skipped.
        if (listener != null) {
            listener.onAffectiveChanged(newState);
        }
    }

    private void notifyMarryPlanChanged(int newPlan) {
        if (listener != null) {
            listener.onMarryPlanChanged(newPlan);
        }
    }

    /**
     * Notifies before touching the views, and does so even when the option is already selected, so
     * a re-tap sends a repeat value. A code other than 0 or 1 is still reported but selects
     * nothing.
     */
    private void applyAffectiveState(int state) {
        notifyAffectiveChanged(state);
        switch (state) {
            case 0:
                this.selectAffectiveOption(tvSingle);
                return;
            case 1:
                this.selectAffectiveOption(tvDivorce);
                return;
        }
    }

    private void applyMarryPlanState(int state) {
        notifyMarryPlanChanged(state);
        // The code order differs from the field order: code 2 selects tvThreeYears. For example,
        // the default plan 2 from readArguments selects tvThreeYears.
        switch (state) {
            case 0:
                this.selectMarryPlanOption(tvOneYear);
                return;
            case 1:
                this.selectMarryPlanOption(tvTwoYears);
                return;
            case 2:
                this.selectMarryPlanOption(tvThreeYears);
                return;
            case 3:
                this.selectMarryPlanOption(tvOtherTime);
                return;
        }
    }
    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        this.readArguments();
        applyAffectiveState(affectiveState);
        applyMarryPlanState(marryPlan);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement the interface, the failed cast is printed and
        // listener stays null, so later notifications are skipped.
        try {
            listener = (AffectiveMarryPlanListener)getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_affective_state_picker;
    }

    @OnClick({R.id.tv_single, R.id.tv_divorce, R.id.tv_in_three_years,
            R.id.tv_in_one_year, R.id.tv_in_two_years,
            R.id.tv_other_time})
    protected void onViewClick(View v) {
        // Maps each clicked id to its group code, e.g. tv_in_three_years → applyMarryPlanState(2).
        switch (v.getId()) {
            case R.id.tv_single:
                applyAffectiveState(0);
                break;
            case R.id.tv_divorce:
                applyAffectiveState(1);
                break;
            case R.id.tv_in_three_years:
                applyMarryPlanState(2);
                break;
            case R.id.tv_in_one_year:
                applyMarryPlanState(0);
                break;
            case R.id.tv_in_two_years:
                applyMarryPlanState(1);
                break;
            case R.id.tv_other_time:
                applyMarryPlanState(3);
                break;
        }
    }

    /**
     * Implemented by the host activity. It receives every applied code, including the initial ones
     * and repeats from re-taps.
     */
    public interface AffectiveMarryPlanListener {
        void onAffectiveChanged(int newState);
        void onMarryPlanChanged(int newPlan);
    }
}
