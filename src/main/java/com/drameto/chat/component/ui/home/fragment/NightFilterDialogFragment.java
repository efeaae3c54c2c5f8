/*
 * A dialog that sets search filters, with five tabs that each show a picker child fragment inside
 * layoutContent. Picker callbacks record the chosen values in fields of this fragment, and nothing
 * is written to AppCache until Complete is tapped. Complete merges the area and every positive
 * bound into AppCache's SearchInfo, notifies the FilterCallback if one is set, and dismisses.
 * Reset clears the cached search info, notifies, and dismisses. currentTag remembers which picker
 * is on screen so that the next switch knows which fragment it replaces.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.infopicker.AgeFilterPickerFragment;
import com.drameto.chat.component.ui.infopicker.AreaPickerFragment;
import com.drameto.chat.component.ui.infopicker.EducationFilterPickerFragment;
import com.drameto.chat.component.ui.infopicker.MonthlyPayFilterPickerFragment;
import com.drameto.chat.component.ui.infopicker.StatureFilterPickerFragment;
import com.drameto.chat.model.bean.local.SearchInfo;
import com.drameto.fundation.ui.dialog.BaseDialogFragment;
import com.drameto.fundation.util.FragmentNavigator;

public class NightFilterDialogFragment extends BaseDialogFragment implements AreaPickerFragment.AreaSelectListener,
        AgeFilterPickerFragment.AgeChangeListener, StatureFilterPickerFragment.StatureChangeListener,
        EducationFilterPickerFragment.EducationFilterCallback, MonthlyPayFilterPickerFragment.OnPayFilterChangedListener {

    /**
     * Each tag both selects a case in showPicker and identifies a picker in the child
     * FragmentManager, so the five values must stay distinct.
     */
    private static final String TAG_AREA = "fragment_tag_area";
    private static final String TAG_AGE = "fragment_tag_age";
    private static final String TAG_STATURE = "fragment_tag_stature";
    private static final String TAG_EDUCATION = "fragment_tag_education";
    private static final String TAG_MONTHLY_PAY = "fragment_tag_monthlypay";
    @Bind(R.id.tv_reset)
    TextView tvReset;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_stature)
    TextView tvStature;
    @Bind(R.id.tv_education)
    TextView tvEducation;
    @Bind(R.id.tv_monthly_pay)
    TextView tvMonthlyPay;
    @Bind(R.id.layout_filter_content)
    FrameLayout layoutContent;
    /**
     * These start as null and 0, meaning "not chosen". applyFilter skips them, so the cached
     * search info keeps its earlier values for anything the user did not set.
     */
    private String selectedArea;
    private int ageMin;
    private int ageMax;
    private int statureMin;
    private int statureMax;
    private int educationMin;
    private int educationMax;
    private int monthlyPayMin;
    private int monthlyPayMax;
    /**
     * Null until the first picker is shown.
     */
    private String currentTag;
    private FilterCallback filterCallback;

    /**
     * The tab is highlighted before the fragment is switched, and currentTag is updated only after
     * the switch. That order matters because showPickerFragment passes currentTag as the fragment
     * being replaced. All callers pass one of the five tag constants.
     */
    private void showPicker(String tag) {
        switch (tag) {
            case TAG_AREA:
                selectTab(tvArea);
                showPickerFragment(AreaPickerFragment.class, tag);
                break;
            case TAG_AGE:
                selectTab(tvAge);
                showPickerFragment(AgeFilterPickerFragment.class, tag);
                break;
            case TAG_STATURE:
                selectTab(tvStature);
                showPickerFragment(StatureFilterPickerFragment.class, tag);
                break;
            case TAG_EDUCATION:
                selectTab(tvEducation);
                showPickerFragment(EducationFilterPickerFragment.class, tag);
                break;
            case TAG_MONTHLY_PAY:
                selectTab(tvMonthlyPay);
                showPickerFragment(MonthlyPayFilterPickerFragment.class, tag);
                break;
        }
        currentTag = tag;
    }

    /**
     * The area tab is the one shown when the dialog opens.
     */
    private void showDefaultPicker() {
        showPicker(TAG_AREA);
    }

    @Override
    public void onAreaSelected(String areaName, int code) {
        // Only the name is kept; the code is ignored. applyFilter later stores this name as the
        // search city.
        selectedArea = areaName;
    }

    @Override
    public void onMaxAgeChanged(int max) {
        ageMax = max;
    }

    @Override
    public void onMinPayChanged(int min) {
        monthlyPayMin = min;
    }

    @Override
    public void onMaxPayChanged(int max) {
        monthlyPayMax = max;
    }

    @Override
    public void onMaxStatureChanged(int max) {
        statureMax = max;
    }

    @Override
    public void onMinStatureChanged(int min) {
        statureMin = min;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain layout_filter_content before any picker is shown into it.
        View view = inflater.inflate(R.layout.fragment_night_filter, container, false);
        ButterKnife.bind(this, view);
        // Called after ButterKnife.bind, because showPicker selects bound tabs and uses the bound
        // container id.
        showDefaultPicker();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, after the dialog exists. The window is anchored to the bottom, spans
        // the full width, sizes its height to its content, and gets a transparent background so
        // that only the inflated layout draws.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick({R.id.tv_reset, R.id.tv_complete, R.id.tv_area, R.id.tv_age, R.id.tv_stature, R.id.tv_education, R.id.tv_monthly_pay})
    protected void onViewClick(View view) {
        // The ids here match the seven views the binder wires. Tabs switch the picker, while reset
        // and complete both end the dialog.
        switch (view.getId()) {
            case R.id.tv_reset:
                resetFilter();
                break;
            case R.id.tv_complete:
                applyFilter();
                break;
            case R.id.tv_area:
                showPicker(TAG_AREA);
                break;
            case R.id.tv_age:
                showPicker(TAG_AGE);
                break;
            case R.id.tv_stature:
                showPicker(TAG_STATURE);
                break;
            case R.id.tv_education:
                showPicker(TAG_EDUCATION);
                break;
            case R.id.tv_monthly_pay:
                showPicker(TAG_MONTHLY_PAY);
                break;
        }
    }

    /**
     * Completing stores the values of the visited tabs in the search info of AppCache and hands it
     * over. The dialog closes even when no callback is set.
     */
    private void applyFilter() {
        // Example: if the user only moved the age picker to 20–30, then min and max age are set,
        // while the city, height, education and salary already in the cached info stay as they
        // were. Because of the > 0 checks, a bound of 0 is never written.
        SearchInfo searchInfo = AppCache.getSearchInfo();
        if (selectedArea != null) searchInfo.setCity(selectedArea);
        if (ageMin > 0) searchInfo.setMinAge(ageMin);
        if (ageMax > 0) searchInfo.setMaxAge(ageMax);
        if (statureMin > 0) searchInfo.setMinHeight(statureMin);
        if (statureMax > 0) searchInfo.setMaxHeight(statureMax);
        if (educationMin > 0) searchInfo.setMinEducation(educationMin);
        if (educationMax > 0) searchInfo.setMaxEducation(educationMax);
        if (monthlyPayMin > 0) searchInfo.setMinSalary(monthlyPayMin);
        if (monthlyPayMax > 0) searchInfo.setMaxSalary(monthlyPayMax);
        if (filterCallback != null) {
            // This reads AppCache.getSearchInfo() again rather than reusing the local searchInfo.
            filterCallback.complete(AppCache.getSearchInfo());
        }
        dismiss();
    }

    private void resetFilter() {
        // This clears only the cached search info. The area and the min/max fields of this
        // fragment keep their values.
        AppCache.clearSearchInfo();
        if (filterCallback != null) {
            filterCallback.reset();
        }
        dismiss();
    }

    private void clearSelection() {
        // Deselects all five tabs; selectTab relies on this so that exactly one tab ends up
        // selected.
        tvArea.setSelected(false);
        tvAge.setSelected(false);
        tvStature.setSelected(false);
        tvEducation.setSelected(false);
        tvMonthlyPay.setSelected(false);
    }

    @Override
    public void onMaxChanged(int max) {
        // The education picker reports its bounds through the generic onMinChanged and
        // onMaxChanged methods of EducationFilterCallback.
        educationMax = max;
    }

    @Override
    public void onMinAgeChanged(int min) {
        ageMin = min;
    }

    private void selectTab(View view) {
        clearSelection();
        view.setSelected(true);
    }

    private void showPickerFragment(Class<? extends android.support.v4.app.Fragment> cls, String tag) {
        // Shows a picker that needs no arguments.
        showPickerFragment(cls, tag, null);
    }

    // Switches the filter content from the currently shown picker to the one with the given tag
    private void showPickerFragment(Class<? extends android.support.v4.app.Fragment> cls, String tag, Bundle args) {
        // currentTag still holds the previous picker's tag here (null on the first call), because
        // showPicker updates it only after this call returns.
        FragmentNavigator.showFragmentWithArgs(getChildFragmentManager(), R.id.layout_filter_content, currentTag, cls, tag, args);
    }

    @Override
    public void onMinChanged(int min) {
        // The lower education bound, paired with onMaxChanged.
        educationMin = min;
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        // If this is never called, Complete and Reset still update AppCache and dismiss the
        // dialog, but no caller is told.
        this.filterCallback = filterCallback;
    }

    /**
     * complete receives the search info after the chosen values are merged in. reset is called
     * after AppCache's search info has been cleared.
     */
    public interface FilterCallback {
        void complete(SearchInfo searchInfo);

        void reset();
    }
}
