/*
 * Runs a three-step editor for the user's hobbies, trait and manifesto, showing one picker
 * fragment at a time in layout_hobby_content and moving between steps with the Previous and Next
 * buttons. On creation it reads UserInfo from AppCache, and each picker is seeded from that
 * object's current value. The fragments report edits through three listener callbacks, which only
 * store the values in fields. Complete copies those fields into UserInfo, writes the cache and
 * sends the update request. currentStep and currentTag track the step and the fragment shown, and
 * the buttons visible on each step keep navigation within range.
 */
package com.drameto.chat.component.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.infopicker.HobbyPickerFragment;
import com.drameto.chat.component.ui.infopicker.ManifestoFragment;
import com.drameto.chat.component.ui.infopicker.NatureFragment;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.fundation.util.FragmentNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifyMyHobbyActivity extends BaseToolBarActivity
        implements HobbyPickerFragment.HobbyCallback, NatureFragment.OnNatureChangedListener,
        ManifestoFragment.OnManifestoChangedListener {
    @Bind(R.id.layout_hobby_content)
    FrameLayout layoutContent;
    @Bind(R.id.tv_previous)
    TextView tvPrevious;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.tv_complete)
    TextView tvComplete;

    /**
     * Tags handed to FragmentNavigator for each step's fragment; currentTag holds the tag last
     * shown, and it is null before the first step.
     */
    private final static String TAG_HOBBY = "fragment_tag_hobby";
    private final static String TAG_NATURE = "fragment_tag_nature";
    private final static String TAG_MANIFESTO = "fragment_tag_manifesto";

    /**
     * Indices are consecutive so that Previous subtracts one and Next adds one; showStep ignores
     * any value outside STEP_HOBBY..STEP_MANIFESTO.
     */
    private final static int STEP_HOBBY = 0;
    private final static int STEP_NATURE = 1;
    private final static int STEP_MANIFESTO = 2;

    private String currentTag;
    private int currentStep;

    /**
     * Set only by the fragment callbacks, so each stays null until its fragment reports a change;
     * saveHobby copies them as they stand.
     */
    private String hobby;
    private String trait;
    private String manifesto;

    /**
     * True shows Complete and hides Next, and false does the reverse, so exactly one of the two is
     * visible; only the manifesto step passes true.
     */
    private void setNextAndCompleteVisible(boolean b) {
        tvNext.setVisibility(b ? View.GONE : View.VISIBLE);
        tvComplete.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setPreviousVisible(boolean b) {
        tvPrevious.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the edited values into userInfo and stores it in AppCache before the request starts;
     * nothing restores the cache if the request fails.
     */
    private void saveHobby() {
        userInfo.hobby = this.hobby;
        userInfo.trait = this.trait;
        userInfo.manifesto = this.manifesto;

        AppCache.setUserInfo(userInfo);

        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the toasts and finish must run.
        UserApi.getInstance()
                .updateUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void handleError(CustomThrowable e) {
                        super.handleError(e);
                        // On failure the activity stays open, so the user can press Complete
                        // again.
                        Toast.makeText(ModifyMyHobbyActivity.this, "爱好&性格修改失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleSuccess(Object bean) {
                        Toast.makeText(ModifyMyHobbyActivity.this, "爱好&性格修改成功", Toast.LENGTH_LONG).show();
                        // The screen closes only after the update call succeeds.
                        finish();
                    }
                });
    }


    private UserInfo userInfo;

    /**
     * Must run before the first showStep, because every picker reads its initial value from
     * userInfo.
     */
    private void loadUserInfo() {
        userInfo = AppCache.getUserInfo();
    }

    /**
     * Stored hobbies are joined with "、". For example, "A、B" becomes {"A", "B"}. A null or empty
     * hobby leaves parts null, and that null is what goes into the bundle.
     */
    private void showHobbyPicker() {
        String[] parts = null;
        String hobby = userInfo.hobby;
        if (!TextUtils.isEmpty(hobby)) {
            parts = hobby.split("、");
        }


        Bundle bundle = new Bundle();
        bundle.putStringArray(HobbyPickerFragment.HOBBY_KEY, parts);
        // The tag of the fragment shown so far is passed along with the new one, so currentTag is
        // reassigned only after this call; on the first step it is still null.
        FragmentNavigator.showFragmentWithArgs(getSupportFragmentManager(), R.id.layout_hobby_content,
                currentTag, HobbyPickerFragment.class, TAG_HOBBY, bundle);
        currentTag = TAG_HOBBY;
        // First step: Previous is hidden and Next is shown.
        setPreviousVisible(false);
        setNextAndCompleteVisible(false);
    }

    private void showNaturePicker() {
        String nature = userInfo.trait;

        Bundle bundle = new Bundle();
        // The bundle carries the saved trait from userInfo, not the value onNatureChanged stored,
        // since userInfo changes only in saveHobby.
        bundle.putString(NatureFragment.ARG_KEY_NATURE, nature);
        FragmentNavigator.showFragmentWithArgs(getSupportFragmentManager(), R.id.layout_hobby_content,
                currentTag, NatureFragment.class, TAG_NATURE, bundle);
        currentTag = TAG_NATURE;
        setPreviousVisible(true);
        setNextAndCompleteVisible(false);
    }


    private void showManifestoPicker() {
        String manifesto = userInfo.manifesto;
        Bundle bundle = new Bundle();
        bundle.putString(ManifestoFragment.ARG_KEY_MANIFESTO, manifesto);
        FragmentNavigator.showFragmentWithArgs(getSupportFragmentManager(), R.id.layout_hobby_content,
                currentTag, ManifestoFragment.class, TAG_MANIFESTO, bundle);
        currentTag = TAG_MANIFESTO;
        setPreviousVisible(true);
        // Last step: Complete takes the place of Next.
        setNextAndCompleteVisible(true);
    }


    /**
     * onViewClick changes currentStep before calling here, so an out-of-range step returns early
     * with currentStep already changed. The range holds only because Previous is hidden on step 0
     * and Next on step 2. Example: from STEP_NATURE (1), Next gives 2 and shows the manifesto
     * picker with Previous and Complete.
     */
    private void showStep(int step) {
        if (step < STEP_HOBBY || step > STEP_MANIFESTO) {
            return;
        }
        currentStep = step;
        switch (step) {
            case STEP_HOBBY:
                showHobbyPicker();
                break;
            case STEP_NATURE:
                showNaturePicker();
                break;
            case STEP_MANIFESTO:
                showManifestoPicker();
                break;
        }
    }


    /**
     * The callbacks only record values; nothing is saved until Complete is pressed.
     */
    @Override
    public void onHobbiesChanged(String hobby) {
        this.hobby = hobby;
    }

    @Override
    public void onNatureChanged(String nature) {
        this.trait = nature;
    }

    @Override
    public void onManifestoChanged(String manifesto) {
        this.manifesto = manifesto;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_my_hobby;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUserInfo();

        showStep(STEP_HOBBY);
    }


    @OnClick({R.id.tv_complete, R.id.tv_previous, R.id.tv_next})
    protected void onViewClick(View v) {
        // All three buttons are routed here by the binder and told apart by view id.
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
                saveHobby();
                break;
        }
    }


    /**
     * Starts the activity with no extras; all initial data comes from AppCache.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ModifyMyHobbyActivity.class);
        activity.startActivity(intent);
    }

}
