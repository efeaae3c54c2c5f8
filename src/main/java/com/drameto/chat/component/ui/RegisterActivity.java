/*
 * Hosts a multi-step registration flow whose steps are fragments placed in one container, all
 * sharing a single RegisterInfo. onCreate first takes back any RegisterInfo kept from a
 * configuration change, and only a fresh start places the first step.
 * onRetainCustomNonConfigurationInstance hands the same object on to the next recreation. Back
 * presses go to the visible fragments first and reach the default activity behaviour only when
 * none of them takes the press.
 */
package com.drameto.chat.component.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.register.RegisterNickFragment;
import com.drameto.chat.model.bean.local.RegisterInfo;
import com.drameto.fundation.util.FragmentNavigator;

import java.util.List;

public class RegisterActivity extends BaseToolBarActivity {

    public static void start(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * One instance for the whole activity, kept across recreation. Fragments reach it through
     * getRegisterInfo, so values entered on earlier steps are kept across steps.
     */
    private RegisterInfo registerInfo = new RegisterInfo();


    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    /**
     * Walks the fragment list from last to first, so the most recently added fragment gets the
     * first chance. A fragment is asked only when it is a BaseFragment that is resumed, visible
     * and has the user-visible hint. The first true from handlesBackPress ends the walk; a missing
     * manager, no fragments, or none that accept all give false.
     */
    @SuppressLint("RestrictedApi")
    public boolean handleBackInFragments() {

        if (getSupportFragmentManager() == null) {
            return false;
        }

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }

        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment f = fragmentList.get(i);
            if (f instanceof BaseFragment) {
                // The && chain stops early, so handlesBackPress is never called on a paused or
                // hidden fragment.
                if (f.isResumed() && f.isVisible() && f.getUserVisibleHint() && ((BaseFragment) f).handlesBackPress()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A fragment that consumed the press keeps the activity open.
        if (handleBackInFragments()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return registerInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before super.onCreate, which restores the fragments, so a restored step that
        // calls getRegisterInfo gets the kept object and not the fresh one from the field
        // initializer.
        RegisterInfo kept = (RegisterInfo) getLastCustomNonConfigurationInstance();
        if (kept != null) {
            registerInfo = kept;
        }
        super.onCreate(savedInstanceState);
        // A recreation that kept the values stays on the restored step; otherwise the container
        // starts at the nickname step. Null means no arguments.
        if (kept == null) {
            FragmentNavigator.replaceFragment(
                    getSupportFragmentManager(),
                    RegisterNickFragment.class,
                    R.id.fl_content_container,
                    null);
        }
    }

}
