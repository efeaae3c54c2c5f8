/*
 * Fragment that only supplies fragment_auth_other as its layout, leaving inflation, view binding
 * and event-bus registration to BaseFragment.
 */
package com.drameto.chat.component.ui.auth;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

/**
 * @description：  其他类型认证
 */
public class AuthOtherFragment extends BaseFragment {

    public static AuthOtherFragment newInstance() {
        return new AuthOtherFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_other;
    }
}
