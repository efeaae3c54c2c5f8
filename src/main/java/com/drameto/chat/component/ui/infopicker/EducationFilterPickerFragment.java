/*
 * Lets the user pick a minimum and a maximum education level on two scrolling LoopView pickers,
 * and reports each as an integer code to the parent fragment through EducationFilterCallback.
 * onViewReady builds one label list and a parallel code list and feeds both to each picker. Each
 * picker maps a selected position back to its code before notifying. Both ends are reported once
 * at setup, so the parent starts with the widest range without waiting for a scroll.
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

public class EducationFilterPickerFragment extends BaseFragment {
    @Bind(R.id.picker_education_min)
    LoopView pickerEduMin;
    @Bind(R.id.picker_education_max)
    LoopView pickerEduMax;

    private EducationFilterCallback listener;

    public interface EducationFilterCallback {
        void onMaxChanged(int max);

        void onMinChanged(int min);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_education_filter_picker;
    }

    private void setupPickers() {
        // The two lists are parallel: the label at position i has code values.get(i), with codes 1
        // to 5 in list order, so a picker position can be turned into a code.
        List<String> educations = new ArrayList<>();
        final List<Integer> values = new ArrayList<>();
        educations.add("高中");
        values.add(1);
        educations.add("大专");
        values.add(2);
        educations.add("本科");
        values.add(3);
        educations.add("硕士");
        values.add(4);
        educations.add("博士");
        values.add(5);
        setupMinPicker(educations, values);
        setupMaxPicker(educations, values);
    }

    private void notifyMaxChanged(int value) {
        if (listener != null) {
            listener.onMaxChanged(value);
        }
    }

    private void notifyMinChanged(int value) {
        if (listener != null) {
            listener.onMinChanged(value);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The listener is the parent fragment, not the activity. With no parent, the cast of
            // null succeeds and listener stays null; a parent of another type throws, and the
            // exception is caught and printed.
            listener = (EducationFilterCallback) getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setupMinPicker(List<String> educations, final List<Integer> values) {
        pickerEduMin.setDataList(educations);
        pickerEduMin.setInitPosition(0);
        pickerEduMin.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int position) {
                notifyMinChanged(values.get(position));
            }

        });
        notifyMinChanged(values.get(0));
    }

    private void setupMaxPicker(List<String> educations, final List<Integer> values) {
        // Starts on the last entry: with five entries, initPos is 4 and the first report is code
        // 5.
        int initPos = educations.size() - 1;
        pickerEduMax.setDataList(educations);
        pickerEduMax.setInitPosition(initPos);
        pickerEduMax.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int position) {
                notifyMaxChanged(values.get(position));
            }

        });
        notifyMaxChanged(values.get(initPos));
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        setupPickers();
    }
}
