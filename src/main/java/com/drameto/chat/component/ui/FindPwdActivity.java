/*
 * Hosts the password-recovery fragments around one shared FindPwdInfo. On a fresh start onCreate
 * shows FindPwdFragment in the content container. After a configuration change it reuses the info
 * that onRetainCustomNonConfigurationInstance handed over. Back presses go to the visible
 * fragments first, and reach the default handling only when none of them consumes the press.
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
import com.drameto.chat.component.ui.findPwd.FindPwdFragment;
import com.drameto.chat.model.bean.local.FindPwdInfo;
import com.drameto.fundation.util.FragmentNavigator;

import java.util.List;

public class FindPwdActivity extends BaseToolBarActivity {
    /**
     * One instance per activity, kept across recreation, handed to the fragments through
     * getFindPwdInfo, so data set by one fragment is seen by the others.
     */
    private FindPwdInfo findPwdInfo = new FindPwdInfo();

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        activity.startActivity(intent);
    }

    public FindPwdInfo getFindPwdInfo() {
        return findPwdInfo;
    }

    @SuppressLint("RestrictedApi")
    public boolean handleBackInFragments() {
        if (getSupportFragmentManager() == null) return false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) return false;
        // Walks the list from its end, so the most recently added fragment is asked first. The
        // first BaseFragment that is resumed, visible and user-visible and whose handlesBackPress
        // returns true ends the search.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment) {
                if (fragment.isResumed() && fragment.isVisible() && fragment.getUserVisibleHint()) {
                    if (((BaseFragment) fragment).handlesBackPress()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (handleBackInFragments()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning the info keeps the same object alive for the instance created after the
        // configuration change, and onCreate there picks it up.
        return findPwdInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which restores fragments, so a restored fragment calling
        // getFindPwdInfo gets the retained object rather than a new empty one.
        FindPwdInfo kept = (FindPwdInfo) getLastCustomNonConfigurationInstance();
        if (kept != null) {
            findPwdInfo = kept;
        }
        super.onCreate(savedInstanceState);
        // A recreation that kept the info stays on the restored step; otherwise the first step
        // starts, with no arguments.
        if (kept == null) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), FindPwdFragment.class, R.id.fl_content_container,
                    null);
        }
    }

}
