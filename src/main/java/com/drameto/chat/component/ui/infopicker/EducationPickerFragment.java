/*
 * Shows five education levels as selectable text views and reports the chosen level code to the
 * hosting activity through EducationCallback. onViewReady reads the starting level from the
 * arguments and sends it through the same update path a click uses: notify the listener, then
 * select the matching view and clear the other four. Unlike the car and house picker, this class
 * never writes a choice back into the arguments.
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

public class EducationPickerFragment extends BaseFragment {
    public static final String EDUCATION_KEY = "ARGUMENTS_KEY_EDUCATION";
    @Bind(R.id.tv_associate)
    TextView tvAssociate;
    @Bind(R.id.tv_bachelor)
    TextView tvBachelor;
    @Bind(R.id.tv_master)
    TextView tvMaster;
    @Bind(R.id.tv_doctor_and_up)
    TextView tvDoctorUp;
    @Bind(R.id.tv_high_school_and_down)
    TextView tvHighSchoolDown;

    /**
     * Level codes run from 1 (high school and below) to 5 (doctorate and up); the field stays 0
     * only when there are no arguments.
     */
    private int educationLevel;
    private EducationCallback listener;

    public interface EducationCallback {
        void onEducationChanged(int type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_education_picker;
    }

    private void selectEducationView(View v) {
        if (v == null) {
            return;
        }
        // A view that is already selected is left as it is, so repeated taps do not clear and
        // reset the group.
        if (v.isSelected()) {
            return;
        }
        clearEducationSelection();
        v.setSelected(true);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no bundle this block is skipped and the level stays 0, which is reported but
            // selects no view. For example, a bundle holding 4 gives master, and one without the
            // key gives 3.
            educationLevel = bundle.getInt(EDUCATION_KEY, 3);
            // An unset level (0) falls back to bachelor
            educationLevel = educationLevel == 0 ? 3 : educationLevel;
        }
    }

    private void clearEducationSelection() {
        tvAssociate.setSelected(false);
        tvBachelor.setSelected(false);
        tvMaster.setSelected(false);
        tvDoctorUp.setSelected(false);
        tvHighSchoolDown.setSelected(false);
    }

    private void notifyEducationChanged(int education) {
        if (listener != null) {
            listener.onEducationChanged(education);
        }
    }

    private void updateEducationSelection(int education) {
        // The listener hears the code before the views change. This includes a code such as 0,
        // which selects nothing and leaves the earlier selection showing.
        notifyEducationChanged(education);
        switch (education) {
            case 1:
                selectEducationView(tvHighSchoolDown);
                break;
            case 2:
                selectEducationView(tvAssociate);
                break;
            case 3:
                selectEducationView(tvBachelor);
                break;
            case 4:
                selectEducationView(tvMaster);
                break;
            case 5:
                selectEducationView(tvDoctorUp);
                break;
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        loadArguments();
        updateEducationSelection(educationLevel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the activity does not implement EducationCallback, the exception is printed and
            // listener stays null, so choices are shown but not reported.
            listener = (EducationCallback) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @OnClick({
            R.id.tv_associate,
            R.id.tv_bachelor,
            R.id.tv_master,
            R.id.tv_doctor_and_up,
            R.id.tv_high_school_and_down
    })
    protected void onViewClick(View v) {
        // Click codes are high school 1, associate 2, bachelor 3, master 4 and doctor 5, the same
        // numbers updateEducationSelection switches on.
        switch (v.getId()) {
            case R.id.tv_associate:
                updateEducationSelection(2);
                break;
            case R.id.tv_bachelor:
                updateEducationSelection(3);
                break;
            case R.id.tv_master:
                updateEducationSelection(4);
                break;
            case R.id.tv_doctor_and_up:
                updateEducationSelection(5);
                break;
            case R.id.tv_high_school_and_down:
                updateEducationSelection(1);
                break;
        }
    }
}
