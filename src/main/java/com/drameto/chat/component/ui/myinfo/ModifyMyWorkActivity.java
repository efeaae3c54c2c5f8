/*
 * Runs a four-step editor for the user's work details (company name, job title, monthly pay and
 * work area), showing one picker fragment at a time in layout_work_content. On creation it reads
 * UserInfo from AppCache and opens the company step, and each picker is seeded from that object.
 * The fragments report edits through four listener callbacks that only store fields. Previous and
 * Next move currentStep by one through showStep, and showFragment gives FragmentNavigator the tag
 * of the fragment now shown. Complete copies the fields into UserInfo, writes the cache and sends
 * an update request, and the screen closes on success.
 */
package com.drameto.chat.component.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.infopicker.AreaPickerFragment;
import com.drameto.chat.component.ui.infopicker.CompanyNameFragment;
import com.drameto.chat.component.ui.infopicker.JobTitlePickerFragment;
import com.drameto.chat.component.ui.infopicker.MonthlyPayPickerFragment;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.fundation.util.FragmentNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑我的工作
 */
public class ModifyMyWorkActivity extends BaseToolBarActivity
        implements CompanyNameFragment.CompanyNameCallback, JobTitlePickerFragment.OnJobTitleSelectedListener,
        MonthlyPayPickerFragment.OnMonthlyPayChangedListener, AreaPickerFragment.AreaSelectListener {

    @Bind(R.id.layout_work_content)
    FrameLayout layoutContent;
    @Bind(R.id.tv_previous)
    TextView tvPrevious;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.tv_complete)
    TextView tvComplete;

    /**
     * Tags for each step's fragment; currentTag holds the tag last shown, and it is null before
     * the first step.
     */
    private final static String TAG_COMPANY = "fragment_tag_company_name";
    private final static String TAG_JOB = "fragment_tag_job_title";
    private final static String TAG_SALARY = "fragment_tag_monthly_pay";
    private final static String TAG_AREA = "fragment_tag_work_area";

    /**
     * Consecutive indices, so Previous and Next step by one; showStep ignores anything outside
     * STEP_COMPANY..STEP_AREA.
     */
    private final static int STEP_COMPANY = 0;
    private final static int STEP_JOB = 1;
    private final static int STEP_SALARY = 2;
    private final static int STEP_AREA = 3;

    private String currentTag;
    private int currentStep;

    /**
     * Filled only by the callbacks. salary is an int, so it stays 0 until onPayChanged fires,
     * while the string fields stay null.
     */
    private String company;
    private String job;
    private int salary;
    private String jobCity;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_my_work;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadUserInfo must come first, because showStep reads userInfo to seed the company
        // picker.
        loadUserInfo();

        showStep(STEP_COMPANY);

    }

    /**
     * True shows Complete and hides Next, and false does the reverse; only the area step passes
     * true.
     */
    private void setNextAndCompleteVisible(boolean b) {
        tvNext.setVisibility(b ? View.GONE : View.VISIBLE);
        tvComplete.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setPreviousVisible(boolean b) {
        tvPrevious.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the four edited fields into userInfo and stores it in AppCache before the request
     * starts; a failed request leaves the cache as written.
     */
    private void saveWork() {
        userInfo.company = this.company;
        userInfo.job = this.job;
        userInfo.salary = this.salary;
        userInfo.jobCity = this.jobCity;

        AppCache.setUserInfo(userInfo);

        // The work runs on the IO scheduler and the callbacks run on the main thread, which the
        // toasts and finish require.
        UserApi.getInstance()
                .updateUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void handleError(CustomThrowable e) {
                        super.handleError(e);
                        // On failure the activity stays open, so Complete can be pressed again.
                        Toast.makeText(ModifyMyWorkActivity.this, "工作信息修改失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleSuccess(Object bean) {
                        Toast.makeText(ModifyMyWorkActivity.this, "工作信息修改成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }


    private void loadUserInfo() {
        userInfo= AppCache.getUserInfo();
    }

    /**
     * First step: the saved company name seeds the fragment, Previous is hidden and Next is shown.
     */
    private void showCompanyPicker() {
        String companyName = userInfo.company;
        Bundle bundle = new Bundle();
        bundle.putString(CompanyNameFragment.COMPANY_NAME_KEY, companyName);
        showFragment(CompanyNameFragment.class, TAG_COMPANY, bundle);
        // Updated after showFragment, which still needs the previous tag.
        currentTag = TAG_COMPANY;
        setPreviousVisible(false);
        setNextAndCompleteVisible(false);
    }

    private void showJobPicker() {
        String jobTitle=userInfo.job;
        Bundle bundle=new Bundle();
        bundle.putString(JobTitlePickerFragment.ARG_KEY_JOB_TITLE,jobTitle);
        showFragment(JobTitlePickerFragment.class,TAG_JOB,bundle);
        currentTag=TAG_JOB;
        setPreviousVisible(true);
        setNextAndCompleteVisible(false);
    }

    private void showSalaryPicker() {
        // Pay is an int and goes into the bundle with putInt, unlike the string values of the
        // other steps.
        int monthlyPay = userInfo.salary;

        Bundle bundle=new Bundle();
        bundle.putInt(MonthlyPayPickerFragment.ARG_KEY_MONTHLY_PAY,monthlyPay);
        showFragment(MonthlyPayPickerFragment.class,TAG_SALARY,bundle);
        currentTag=TAG_SALARY;
        setPreviousVisible(true);
        setNextAndCompleteVisible(false);
    }

    private void showAreaPicker() {
        String area = userInfo.jobCity;

        Bundle bundle=new Bundle();
        // The bundle carries both the work-area picker type and the saved jobCity; onAreaSelected
        // later ignores the type it gets back.
        bundle.putInt(AreaPickerFragment.KEY_PICKER_TYPE,AreaPickerFragment.TYPE_WORK_AREA);
        bundle.putString(AreaPickerFragment.KEY_INIT_AREA,area);
        showFragment(AreaPickerFragment.class,TAG_AREA,bundle);
        currentTag=TAG_AREA;
        setPreviousVisible(true);
        // Last step: Complete replaces Next.
        setNextAndCompleteVisible( true);
    }


    /**
     * onViewClick has already moved currentStep when this runs, so the early return does not undo
     * it. The range is kept by hiding Previous on step 0 and Next on step 3. Example: from
     * STEP_SALARY (2), Next gives 3 and shows the area picker with Complete.
     */
    private void showStep(int step) {
        if (step < STEP_COMPANY || step > STEP_AREA) {
            return;
        }
        currentStep = step;
        switch (step) {
            case STEP_COMPANY:
                showCompanyPicker();
                break;
            case STEP_JOB:
                showJobPicker();
                break;
            case STEP_SALARY:
                showSalaryPicker();
                break;
            case STEP_AREA:
                showAreaPicker();
                break;
        }
    }

    @Override
    public void onCompanyNameChanged(String company) {
        this.company=company;
    }

    @Override
    public void onJobTitleSelected(String job) {
        this.job = job;
    }

    @Override
    public void onPayChanged(int pay) {
        this.salary = pay;
    }

    /**
     * pickerType is not checked; the selected string is stored as jobCity exactly as given.
     */
    @Override
    public void onAreaSelected(String selectedAreas, int pickerType) {
        this.jobCity = selectedAreas;
    }


    @OnClick({R.id.tv_previous, R.id.tv_next, R.id.tv_complete})
    protected void onViewClick(View v) {
        // The binder routes all three buttons here, and they are told apart by view id.
        switch (v.getId()) {
            case R.id.tv_previous:
                currentStep--;
                showStep(currentStep);
                break;
            case R.id.tv_next:
                currentStep++;
                showStep(currentStep);
                break;
            case R.id.tv_complete:
                saveWork();
                break;
        }
    }

    /**
     * Fixes the container to layout_work_content and passes currentTag as the tag previously
     * shown, so callers must update currentTag only after this returns.
     */
    private void showFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle bundle) {
        FragmentNavigator.showFragmentWithArgs(getSupportFragmentManager(), R.id.layout_work_content, currentTag,
                fragmentClass, tag, bundle);
    }

    /**
     * Starts the activity with no extras; its data comes from AppCache.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ModifyMyWorkActivity.class);
        activity.startActivity(intent);
    }
}
