/*
 * Shows two wheels listing ages 20 to 59 with a suffix, one for the minimum and one for the
 * maximum, and reports each chosen age as an int to the parent fragment's listener. Setup runs
 * when the view is ready. One list is built and shared by both wheels. The min wheel starts at the
 * first entry and the max wheel at the last, and each reports its starting value at once. The two
 * values are reported separately through two listener methods.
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

public class AgeFilterPickerFragment extends BaseFragment {
    /**
     * Both bounds are inclusive, giving 40 entries: index 0 is "20岁" and index 39 is "59岁".
     */
    private static final int MIN_AGE = 20;
    private static final int MAX_AGE = 59;
    private static final String AGE_SUFFIX = "岁";

    @Bind(R.id.picker_age_min)
    LoopView pickerAgeMin;
    @Bind(R.id.picker_age_max)
    LoopView pickerAgeMax;

    private AgeChangeListener listener;

    private void setupMinPicker(List<String> ages) {
        pickerAgeMin.setDataList(ages);
        pickerAgeMin.setInitPosition(0);
        // The listener reads the age by wheel index, so the shared list must not change after
        // setDataList.
        pickerAgeMin.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                String ageString = ages.get(index);
                notifyMinAgeChanged(parseAge(ageString));
            }
        });
        // Reports the initial minimum, 20, without waiting for a scroll.
        String ageString = ages.get(0);
        notifyMinAgeChanged(parseAge(ageString));
    }

    private int parseAge(String ageString) {
        // For example, "33岁" becomes "33", which parses to 33. Integer.valueOf throws
        // NumberFormatException if any other text remains.
        ageString = ageString.replace(AGE_SUFFIX, ""); // Remove the end of "33岁"
        return Integer.valueOf(ageString);
    }

    private void setupAgePickers() {
        List<String> ages = new ArrayList<String>();
        for (int i = MIN_AGE; i <= MAX_AGE; i++) {
            ages.add(i + AGE_SUFFIX);
        }
        this.setupMinPicker(ages);
        this.setupMaxPicker(ages);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the parent fragment, not the activity. With no parent, casting null
            // yields null; with a parent that does not implement the interface, the cast fails and
            // is printed. Either way listener stays null and notifications are skipped.
            listener = (AgeChangeListener)getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setupMaxPicker(List<String> ages) {
        // With 40 entries lastIndex is 39, so the initial maximum reported is 59.
        int lastIndex = ages.size() - 1;
        pickerAgeMax.setDataList(ages);
        pickerAgeMax.setInitPosition(lastIndex);
        pickerAgeMax.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                String ageString = ages.get(index);
                notifyMaxAgeChanged(parseAge(ageString));
            }
        });
        String ageString = ages.get(lastIndex);
        notifyMaxAgeChanged(parseAge(ageString));
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        setupAgePickers();
    }

    private void notifyMinAgeChanged(int newAge) {
        if (listener != null) {
            listener.onMinAgeChanged(newAge);
        }
    }

    private void notifyMaxAgeChanged(int newAge) {
        if (listener != null) {
            listener.onMaxAgeChanged(newAge);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_age_filter_picker;
    }

    public interface AgeChangeListener {
        void onMinAgeChanged(int minAge);
        void onMaxAgeChanged(int maxAge);
    }
}
