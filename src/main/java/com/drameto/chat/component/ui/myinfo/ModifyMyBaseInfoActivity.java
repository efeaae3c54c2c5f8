/*
 * Runs a six-step editor for the user's basic profile: stature and weight, education, current
 * area, home area, car and house, then love and marry plan. Each step shows its picker fragment in
 * the content frame and seeds it with the value saved in the cached UserInfo. The pickers report
 * choices back through the five listener interfaces, whose methods only store them in fields.
 * Complete copies every field into UserInfo, writes it to AppCache and sends an update request,
 * closing the screen on success.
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
import com.drameto.chat.component.ui.infopicker.AffectiveMarryPlanPickerFragment;
import com.drameto.chat.component.ui.infopicker.AreaPickerFragment;
import com.drameto.chat.component.ui.infopicker.CarHousePickerFragment;
import com.drameto.chat.component.ui.infopicker.EducationPickerFragment;
import com.drameto.chat.component.ui.infopicker.StatureWeightPickerFragment;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.fundation.util.FragmentNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifyMyBaseInfoActivity extends BaseToolBarActivity implements StatureWeightPickerFragment.StatureWeightListener, EducationPickerFragment.EducationCallback, CarHousePickerFragment.CarHouseCallback, AreaPickerFragment.AreaSelectListener,AffectiveMarryPlanPickerFragment.AffectiveMarryPlanListener {


    /**
     * Step numbers run without gaps from 0 to 5. showStep rejects anything outside
     * STEP_STATURE_WEIGHT to STEP_AFFECTIVE, so those two must stay the lowest and the highest.
     */
    private static final int STEP_STATURE_WEIGHT = 0;
    private static final int STEP_EDUCATION = 1;
    private static final int STEP_CURRENT_AREA = 2;
    private static final int STEP_HOME_AREA = 3;
    private static final int STEP_CAR_HOUSE = 4;
    private static final int STEP_AFFECTIVE = 5;

    /**
     * Each tag names the fragment of one step and is what switchFragment hands the navigator to
     * tell the steps apart.
     */
    private static final String TAG_STATURE_WEIGHT = "fragment_tag_stature_weight";
    private static final String TAG_EDUCATION = "fragment_tag_education";
    private static final String TAG_CURRENT_AREA = "fragment_tag_current_area";
    private static final String TAG_HOME_AREA = "fragment_tag_home_area";
    private static final String TAG_CAR_HOUSE = "fragment_tag_car_house";
    private static final String TAG_AFFECTIVE = "fragment_tag_affective";

    @Bind(R.id.layout_base_info_content)
    FrameLayout layoutContent;
    @Bind(R.id.tv_previous)
    TextView tvPrevious;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.tv_complete)
    TextView tvComplete;

    /**
     * Index of the shown step; the Previous and Next handlers change it in place and then pass it
     * to showStep.
     */
    private int currentStep;
    /**
     * Tag of the fragment on screen, null until the first step is shown; switchFragment passes it
     * to the navigator alongside the new tag.
     */
    private String currentTag;
    private UserInfo userInfo;
    /**
     * Latest values reported by the picker callbacks, held here until saveUserInfo copies them
     * into userInfo.
     */
    private int stature;
    private int weight;
    private int education;
    private String currentArea;
    private String homeArea;
    private int car;
    private int house;
    private int love;
    private int marryPlan;


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_my_base_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userInfo must be loaded before the first step, since each step reads its starting values
        // from it.
        loadUserInfo();
        showFirstStep();
    }

    private void loadUserInfo() {
        this.userInfo = AppCache.getUserInfo();
    }


    private void showFirstStep() {
        showStep(STEP_STATURE_WEIGHT);
    }

    @OnClick({R.id.tv_previous, R.id.tv_next, R.id.tv_complete})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_previous:
                // Pre-decrement and pre-increment change currentStep before showStep runs.
                // Previous is hidden on step 0 and Next on step 5, so taps on a visible button
                // stay inside the valid range.
                showStep(--currentStep);
                break;
            case R.id.tv_next:
                showStep(++currentStep);
                break;
            case R.id.tv_complete:
                saveUserInfo();
                break;
        }
    }

    private void showStep(int step) {
        // Out-of-range steps are ignored and leave the screen and currentStep's assignment below
        // untouched.
        if (step < STEP_STATURE_WEIGHT || step > STEP_AFFECTIVE) {
            return;
        }
        currentStep = step;
        // Next shows on every step; the last step swaps it for Complete.
        tvNext.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        switch (step) {
            case STEP_STATURE_WEIGHT:
                showStatureWeightStep();
                break;
            case STEP_EDUCATION:
                showEducationStep();
                break;
            case STEP_CURRENT_AREA:
                showCurrentAreaStep();
                break;
            case STEP_HOME_AREA:
                showHomeAreaStep();
                break;
            case STEP_CAR_HOUSE:
                showCarHouseStep();
                break;
            case STEP_AFFECTIVE:
                showAffectiveStep();
                break;
        }
    }

    private void showEducationStep() {
        int education = userInfo.education;
        Bundle bundle = new Bundle();
        bundle.putInt(EducationPickerFragment.EDUCATION_KEY, education);
        // switchFragment runs before currentTag is updated, so the navigator receives the outgoing
        // step's tag and the incoming one together. Swapping these two lines would pass the new
        // tag twice.
        switchFragment(EducationPickerFragment.class, TAG_EDUCATION, bundle);
        this.currentTag = TAG_EDUCATION;
        setPreviousVisible(true);
    }

    private void showCurrentAreaStep() {
        // userInfo.loation seeds the current-area picker; its choice comes back through
        // onAreaSelected with the same type constant.
        String initAddress = userInfo.loation;
        Bundle bundle = new Bundle();
        // picker type 1: current area
        bundle.putInt(AreaPickerFragment.KEY_PICKER_TYPE, AreaPickerFragment.TYPE_CURRENT_AREA);
        bundle.putString(AreaPickerFragment.KEY_INIT_AREA, initAddress);
        switchFragment(AreaPickerFragment.class, TAG_CURRENT_AREA, bundle);
        this.currentTag = TAG_CURRENT_AREA;
        setPreviousVisible(true);
    }

    private void showHomeAreaStep() {
        String initAddress = userInfo.home;
        Bundle bundle = new Bundle();
        // picker type 2: home area
        bundle.putInt(AreaPickerFragment.KEY_PICKER_TYPE, AreaPickerFragment.TYPE_HOME_AREA);
        bundle.putString(AreaPickerFragment.KEY_INIT_AREA, initAddress);
        switchFragment(AreaPickerFragment.class, TAG_HOME_AREA, bundle);
        this.currentTag = TAG_HOME_AREA;
        setPreviousVisible(true);

    }

    private void showCarHouseStep() {
        int car = userInfo.car;
        int house = userInfo.house;
        Bundle bundle = new Bundle();
        bundle.putInt(CarHousePickerFragment.CAR_KEY, car);
        bundle.putInt(CarHousePickerFragment.HOUSE_KEY, house);
        switchFragment(CarHousePickerFragment.class, TAG_CAR_HOUSE, bundle);
        this.currentTag = TAG_CAR_HOUSE;
        setPreviousVisible(true);
    }

    private void showStatureWeightStep() {
        // First step: height and weight are passed as ints, which the picker turns into labels
        // such as "170cm" to find its start. Previous is hidden because there is no earlier step.
        int stature = userInfo.height;
        int weight = userInfo.weight;
        Bundle bundle = new Bundle();
        bundle.putInt(StatureWeightPickerFragment.INIT_STATURE_KEY, stature);
        bundle.putInt(StatureWeightPickerFragment.INIT_WEIGHT_KEY, weight);
        switchFragment(StatureWeightPickerFragment.class, TAG_STATURE_WEIGHT, bundle);
        this.currentTag = TAG_STATURE_WEIGHT;
        setPreviousVisible(false);
    }

    private void showAffectiveStep(){
        int love = userInfo.love;
        int marryPlan = userInfo.marryPlan;
        Bundle bundle = new Bundle();
        bundle.putInt(AffectiveMarryPlanPickerFragment.KEY_AFFECTIVE, love);
        bundle.putInt(AffectiveMarryPlanPickerFragment.KEY_MARRYPLAN, marryPlan);
        switchFragment(AffectiveMarryPlanPickerFragment.class, TAG_AFFECTIVE, bundle);
        this.currentTag = TAG_AFFECTIVE;
        setPreviousVisible(true);
        // Last step: showStep has already reset the buttons, and this then swaps Next for
        // Complete.
        showCompleteButton();
    }
    private void switchFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle arguments) {
        FragmentNavigator.showFragmentWithArgs(getSupportFragmentManager(), R.id.layout_base_info_content, currentTag, fragmentClass, tag, arguments);
    }

    @Override
    public void onStatureChanged(int stature) {
        this.stature = stature;
    }

    @Override
    public void onWeightChanged(int weight) {
        this.weight = weight;
    }

    @Override
    public void onEducationChanged(int education) {
        this.education = education;
    }

    @Override
    public void onAreaSelected(String area, int type) {
        // The type sent in the step's arguments decides which field receives the area; any other
        // type is ignored.
        if (type == AreaPickerFragment.TYPE_CURRENT_AREA) {
            this.currentArea = area;
        } else if (type == AreaPickerFragment.TYPE_HOME_AREA) {
            this.homeArea = area;
        }
    }

    @Override
    public void onCarChanged(int car) {
        this.car = car;
    }

    @Override
    public void onHouseChanged(int house) {
        this.house = house;
    }

    @Override
    public void onAffectiveChanged(int love) {
        this.love = love;
    }

    @Override
    public void onMarryPlanChanged(int marryPlan) {
        this.marryPlan = marryPlan;
    }

    private void saveUserInfo() {
        // The cached UserInfo is updated before the network request, so the new values are in
        // AppCache even if the request fails.
        userInfo.height = stature;
        userInfo.weight = weight;
        userInfo.education = education;
        userInfo.loation = currentArea;
        userInfo.home = homeArea;
        userInfo.car = car;
        userInfo.house = house;
        userInfo.love = love;
        userInfo.marryPlan = marryPlan;
        AppCache.setUserInfo(userInfo);

        // The request is sent on the io scheduler. The toasts and finish in the callbacks rely on
        // the main-thread delivery set up below.
        UserApi.getInstance().updateUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//结果返回在主线程
                .subscribe(new BaseObserver() {
                    @Override
                    public void handleSuccess(Object resultBo) {
                        Toast.makeText(ModifyMyBaseInfoActivity.this, "基本信息修改成功", Toast.LENGTH_LONG).show();
                        // Only success closes the screen; on failure the user stays on the last
                        // step and can tap Complete again.
                        finish();
                    }

                    @Override
                    protected void handleError(CustomThrowable e) {
                        // The base observer's error handling runs first, then the failure toast is
                        // shown.
                        super.handleError(e);
                        Toast.makeText(ModifyMyBaseInfoActivity.this, "基本信息修改失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
    private void setPreviousVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        tvPrevious.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    private void showCompleteButton(){
        tvNext.setVisibility(View.GONE);
        tvComplete.setVisibility(View.VISIBLE);
    }
    /**
     * Launches this screen with an intent that carries no extras; all starting values come from
     * AppCache.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, ModifyMyBaseInfoActivity.class);
        activity.startActivity(starter);
    }
}
