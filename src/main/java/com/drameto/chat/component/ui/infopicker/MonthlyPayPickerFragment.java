/*
 * Shows one scrolling picker of monthly pay labels from 5k to 50k in steps of one. It reports the
 * chosen amount, as a whole number of thousands, to the host activity's
 * OnMonthlyPayChangedListener. When the view is ready, the pay from the arguments sets the
 * starting position, clamped to the ends of the list, and that value is reported once. Each later
 * selection is reported as it happens.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

import ele.me.date.picker.LoopView;
import ele.me.date.picker.LoopScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MonthlyPayPickerFragment extends BaseFragment {

    public static final String ARG_KEY_MONTHLY_PAY = "ARGUMENTS_KEY_MONTHLYPAY";

    private int monthlyPay;

    private static final int PAY_MIN = 5;
    private static final int PAY_MAX = 50;

    @Bind(R.id.picker_monthly_pay)
    LoopView pickerMonthlyPay;
    private OnMonthlyPayChangedListener listener;

    public interface OnMonthlyPayChangedListener {
        void onPayChanged(int newPay);
    }

    private void setupPicker() {
        final List<String> options = buildPayOptions();
        // Every whole value from 5 to 50 has a label, so a pay in that range is always found; for
        // example, 12 matches "12k" at index 7. Only values outside the range reach the clamp: 80
        // goes to index 45, and 0 or 3 go to index 0.
        int initialDataPos = options.indexOf(monthlyPay + "k");
        if (initialDataPos == -1) {
            if (monthlyPay > PAY_MAX) {
                initialDataPos = options.size() - 1;
            } else if (monthlyPay < PAY_MIN) {
                initialDataPos = 0;
            }
        }
        pickerMonthlyPay.setDataList(options);
        pickerMonthlyPay.setInitPosition(initialDataPos);
        // The starting value is reported at setup, as the filter picker does.
        notifyPayChanged(parsePayValue(options.get(initialDataPos)));
        // The scroll listener is attached only after the starting value has been reported by the
        // explicit call above.
        pickerMonthlyPay.setLoopListener(new LoopScrollListener() {

            @Override
            public void onItemSelect(int i) {
                String data = options.get(i);
                notifyPayChanged(parsePayValue(data));
            }
        });
    }

    private int parsePayValue(String data) {
        return Integer.valueOf(data.replace("k", ""));
    }

    private void notifyPayChanged(int newPay) {
        if (listener != null) {
            listener.onPayChanged(newPay);
        }
    }

    private List<String> buildPayOptions() {
        List<String> payOptions = new ArrayList<>();
        for (int pay = PAY_MIN; pay <= PAY_MAX; pay++) {
            payOptions.add(pay + "k");
        }
        return payOptions;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt falls back to PAY_MIN when the key is missing. With no arguments at all,
            // monthlyPay keeps the int default 0, which the clamp maps to index 0.
            monthlyPay = args.getInt(ARG_KEY_MONTHLY_PAY, PAY_MIN);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnMonthlyPayChangedListener) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        readArguments();
        setupPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monthly_pay_picker;
    }
}
