/*
 * Shows a stature wheel (140cm to 228cm) and a weight wheel (30KG to 200KG), and starts each on a
 * value passed in the arguments. It reports the starting value and every later selection to the
 * hosting activity. onViewReady must read the arguments before the wheels are built, because the
 * starting position is found by turning the passed numbers into label text and searching the
 * lists. Values leave the fragment as plain integers parsed back out of the selected label.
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

public class StatureWeightPickerFragment extends BaseFragment {

    @Bind(R.id.picker_stature)
    LoopView pickerStature;
    @Bind(R.id.picker_weight)
    LoopView pickerWeight;

    private static final int MAX_STATURE = 228;
    private static final int MIN_STATURE = 140;
    private static final int MAX_WEIGHT = 200;
    private static final int MIN_WEIGHT = 30;

    /**
     * Argument keys for the starting stature and weight, both stored as ints;
     * ModifyMyBaseInfoActivity fills them from the cached user info.
     */
    public static final String INIT_STATURE_KEY = "ARGUMENTS_KEY_INIT_STATURE";
    public static final String INIT_WEIGHT_KEY = "ARGUMENTS_KEY_INIT_WEIGHT";

    private static final String STATURE_UNIT = "cm";
    /**
     * The weight unit is upper case, and label building and parsing must use the same text, since
     * parseWeight removes exactly this string.
     */
    private static final String WEIGHT_UNIT = "KG";

    private String initStature;

    private String initWeight;

    public interface StatureWeightListener {
        void onStatureChanged(int stature);

        void onWeightChanged(int weight);
    }

    private StatureWeightListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Unlike the filter picker, the listener is the host activity; an activity that does
            // not implement StatureWeightListener leaves listener null, and no values are
            // reported.
            listener = (StatureWeightListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        readArguments();
        loadStatureData();
        loadWeightData();
    }


    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            int stature = arguments.getInt(INIT_STATURE_KEY, 0);
            // Turns the stored number into label form so initStaturePicker can find it with
            // indexOf, e.g. 170 becomes "170cm". A missing key gives 0, i.e. "0cm", which is in no
            // list.
            this.initStature = stature + STATURE_UNIT;

            int weight = arguments.getInt(INIT_WEIGHT_KEY, 0);
            this.initWeight = weight + WEIGHT_UNIT;
        }
    }

    private void loadStatureData() {
        List<String> data = buildStatureList();
        initStaturePicker(data);
    }

    private void loadWeightData() {
        List<String> data = buildWeightList();
        initWeightPicker(data);
    }

    private List<String> buildStatureList() {
        List<String> labels = new ArrayList<>();
        for (int i = MIN_STATURE; i <= MAX_STATURE; i++) {
            labels.add(i + STATURE_UNIT);
        }
        return labels;
    }

    private List<String> buildWeightList() {
        List<String> labels = new ArrayList<>();
        for (int i = MIN_WEIGHT; i <= MAX_WEIGHT; i++) {
            labels.add(i + WEIGHT_UNIT);
        }
        return labels;
    }

    private void initStaturePicker(final List<String> data) {
        // indexOf compares whole labels, so "170cm" is found at index 30. A value outside 140 to
        // 228, or a null initStature when there were no arguments, gives -1 and falls back to
        // index 0 (140cm).
        int initPosition = data.indexOf(initStature);
        if (initPosition == -1) {
            initPosition = 0;
        }
        pickerStature.setDataList(data);
        pickerStature.setInitPosition(initPosition);
        pickerStature.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                String selected = data.get(item);
                int stature = parseStature(selected);
                notifyStatureChanged(stature);
            }
        });
        // Reports the starting value straight away, so the listener has a value even if the user
        // never scrolls.
        String selected = data.get(initPosition);
        int stature = parseStature(selected);
        notifyStatureChanged(stature);
    }

    private void initWeightPicker(final List<String> data) {
        // Same lookup for weight: "65KG" is at index 35 of the 171 labels, and anything not found
        // starts at 30KG.
        int initPosition = data.indexOf(initWeight);
        if (initPosition == -1) {
            initPosition = 0;
        }
        pickerWeight.setDataList(data);
        pickerWeight.setInitPosition(initPosition);
        pickerWeight.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                String selected = data.get(item);
                int weight = parseWeight(selected);
                notifyWeightChanged(weight);
            }
        });
        String selected = data.get(initPosition);
        int weight = parseWeight(selected);
        notifyWeightChanged(weight);
    }

    //cm:140-228
    private void notifyStatureChanged(int stature) {
        if (listener != null) {
            listener.onStatureChanged(stature);
        }
    }

    //kg 30-200

    private void notifyWeightChanged(int weight) {
        if (listener != null) {
            listener.onWeightChanged(weight);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stature_weight_picker;
    }

    private int parseStature(String text) {
        return Integer.valueOf(text.replace(STATURE_UNIT, ""));
    }

    private int parseWeight(String text) {
        return Integer.valueOf(text.replace(WEIGHT_UNIT, ""));
    }
}
