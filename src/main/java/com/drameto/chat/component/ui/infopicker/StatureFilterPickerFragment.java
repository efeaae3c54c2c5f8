/*
 * Shows two looping wheels listing statures from 140cm to 228cm and reports the chosen minimum and
 * maximum to the enclosing fragment. When the view is ready, one label list is built and handed to
 * both wheels. Each wheel reports its starting value at once, then every later selection, turning
 * the label back into a number. The parent fragment must implement StatureChangeListener to
 * receive any of this.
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

public class StatureFilterPickerFragment extends BaseFragment {


    @Bind(R.id.picker_stature_min)
    LoopView pickerStatureMin;
    @Bind(R.id.picker_stature_max)
    LoopView pickerStatureMax;

    private static final int MIN_STATURE = 140;
    private static final int MAX_STATURE = 228;

    public interface StatureChangeListener {
        void onMinStatureChanged(int stature);
        void onMaxStatureChanged(int stature);
    }

    private StatureChangeListener listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener comes from getParentFragment, not getActivity; a parent that does not
            // implement the interface leaves listener null, and the notify methods then report
            // nothing.
            listener = (StatureChangeListener) getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        initStatureData();
    }


    private void initStatureData() {
        List<String> labels = new ArrayList<>();
        // Inclusive bounds give 89 labels: index 0 is "140cm" and index 88 is "228cm".
        for (int i = MIN_STATURE; i <= MAX_STATURE; i++) {
            labels.add(i + "cm");
        }
        initMinPicker(labels);
        initMaxPicker(labels);
    }

    private void initMinPicker(final List<String> data) {
        pickerStatureMin.setDataList(data);
        pickerStatureMin.setInitPosition(0);
        pickerStatureMin.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                String selected = data.get(item);
                int stature = parseStature(selected);
                notifyMinChanged(stature);
            }
        });

        // Reports the starting minimum without waiting for a scroll, so the listener has 140
        // before the user touches the wheel.
        String selected = data.get(0);
        int stature = parseStature(selected);
        notifyMinChanged(stature);
    }

    private void initMaxPicker(final List<String> data) {
        // The maximum wheel starts on the last label, index 88 ("228cm"), so the initial range
        // covers the whole list.
        int initPosition = data.size() - 1;
        pickerStatureMax.setDataList(data);
        pickerStatureMax.setInitPosition(initPosition);
        pickerStatureMax.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                String selected = data.get(item);
                int stature = parseStature(selected);
                notifyMaxChanged(stature);
            }
        });

        String selected = data.get(initPosition);
        int stature = parseStature(selected);
        notifyMaxChanged(stature);
    }

    //cm:140-228
    private void notifyMinChanged(int minStature) {
        if (listener != null) {
            listener.onMinStatureChanged(minStature);
        }
    }

    private void notifyMaxChanged(int maxStature) {
        if (listener != null) {
            listener.onMaxStatureChanged(maxStature);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stature_filter_picker;
    }

    private int parseStature(String text) {
        // Removes the unit and parses the rest, e.g. "175cm" becomes 175. Labels only come from
        // initStatureData, so the text left after removing the unit is a number.
        return Integer.valueOf(text.replace("cm", ""));
    }
}
