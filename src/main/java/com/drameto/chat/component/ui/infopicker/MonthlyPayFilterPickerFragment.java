/*
 * Lets the user pick a lower and an upper monthly pay bound on two scrolling pickers that share
 * one list of labels such as "5k". setupPickers builds the list once and then sets up the min
 * picker, followed by the max picker. Each picker reports its starting value right away (the first
 * and the last label), then reports every later selection through the parent fragment's
 * OnPayFilterChangedListener. Labels are turned back into numbers by removing the "k".
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.view.View;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

import ele.me.date.picker.LoopView;
import ele.me.date.picker.LoopScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 月薪范围筛选
 */
public class MonthlyPayFilterPickerFragment extends BaseFragment {

    @Bind(R.id.picker_monthly_pay_min)
    LoopView pickerMonthlyPayMin;
    @Bind(R.id.picker_monthly_pay_max)
    LoopView pickerMonthlyPayMax;

    /**
     * If PAY_MAX - PAY_MIN is not a multiple of PAY_STEP, the integer division in buildPayOptions
     * drops the remainder and the last label falls below PAY_MAX.
     */
    private static final int PAY_MIN = 5;
    private static final int PAY_MAX = 50;
    private static final int PAY_STEP = 5;

    private OnPayFilterChangedListener listener;

    public interface OnPayFilterChangedListener {
        void onMinPayChanged(int newMinPay);

        void onMaxPayChanged(int newMaxPay);

    }

    private List<String> buildPayOptions() {
        List<String> payOptions = new ArrayList<>();
        // With the current values this is (50 - 5) / 5 + 1 = 10 steps, giving labels 5k, 10k, ...,
        // 50k. The +1 includes both ends.
        int steps = Math.abs((PAY_MAX - PAY_MIN) / PAY_STEP) + 1;
        for (int step = 0; step < steps; step++) {
            int pay = PAY_MIN + PAY_STEP * step;
            payOptions.add(pay + "k");
        }
        return payOptions;
    }

    private void setupPickers() {
        final List<String> options = buildPayOptions();
        setupMinPicker(options);
        setupMaxPicker(options);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener comes from the parent fragment, not the activity, so reports arrive
            // only when this fragment is nested in a fragment that implements the interface.
            // Otherwise listener stays null and reports are dropped.
            listener = (OnPayFilterChangedListener) getParentFragment();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    private void setupMinPicker(final List<String> options) {
        pickerMonthlyPayMin.setDataList(options);
        pickerMonthlyPayMin.setInitPosition(0);
        pickerMonthlyPayMin.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                // index refers to the same options list given to setDataList. For example, index 2
                // gives "15k" and reports 15.
                String option = options.get(index);
                notifyMinChanged(parsePayValue(option));
            }
        });
        notifyMinChanged(parsePayValue(options.get(0)));
    }

    private void setupMaxPicker(final List<String> options) {
        // With the ten labels, maxIndex is 9, so the max picker starts at 50k and reports 50.
        int maxIndex = options.size() - 1;
        pickerMonthlyPayMax.setDataList(options);
        pickerMonthlyPayMax.setInitPosition(maxIndex);
        pickerMonthlyPayMax.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                String option = options.get(index);
                notifyMaxChanged(parsePayValue(option));
            }
        });
        notifyMaxChanged(parsePayValue(options.get(maxIndex)));
    }

    /**
     * Integer.valueOf throws NumberFormatException unless only digits remain after removing "k".
     * Labels from buildPayOptions always parse.
     */
    private int parsePayValue(String option) {
        return Integer.valueOf(option.replace("k", ""));
    }

    private void notifyMinChanged(int minPay) {
        if (listener != null) {
            listener.onMinPayChanged(minPay);
        }
    }

    private void notifyMaxChanged(int maxPay) {
        if (listener != null) {
            listener.onMaxPayChanged(maxPay);
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        setupPickers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monthly_pay_filter_picker;
    }
}
