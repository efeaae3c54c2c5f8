/*
 * Runs the second step of password recovery, where the new password is typed twice. The confirm
 * image is enabled only when both entries have at least 8 characters and match. Confirm adds the
 * password to the shared FindPwdInfo, which already holds the phone and SMS code from
 * FindPwdFragment, and sends it through UserApi.findPwd. On success it shows a toast and calls
 * AppCache.logout. Two checkboxes switch each field between hidden and visible text.
 */
package com.drameto.chat.component.ui.findPwd;

import app.log.core.Logger;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.FindPwdActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.FindPwdInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ToastUtils;

public class SetNewPwdFragment extends BaseFragment {
    @Bind(R.id.et_set_pwd_password)
    EditText etPwd;

    @Bind(R.id.et_set_pwd_password_again)
    EditText etPwdAgain;

    @Bind(R.id.iv_set_pwd_confirm)
    ImageView ivConfirm;

    /**
     * Fetched in onViewReady from FindPwdActivity, the same object FindPwdFragment filled.
     */
    private FindPwdInfo findPwdInfo;

    /**
     * Example: "abcdefgh" typed twice enables confirm, while "abcdefg" fails the 8-character
     * minimum and "abcdefgh" against "abcdefgi" fails the match. The returned value is the same
     * one applied to the button.
     */
    private boolean refreshConfirmButton() {
        final boolean pwdOK = !TextUtils.isEmpty(etPwd.getText().toString())
                && etPwd.getText().toString().length() >= 8;

        final boolean pwdAgainOK = !TextUtils.isEmpty(etPwdAgain.getText().toString())
                && etPwdAgain.getText().toString().length() >= 8 &&
                etPwd.getText().toString().equals(etPwdAgain.getText().toString());

        ivConfirm.setEnabled(pwdOK && pwdAgainOK);
        return pwdOK && pwdAgainOK;
    }

    private void submitNewPwd() {
        // The password is written before the request so that findPwd sends phone, SMS code and new
        // password together.
        findPwdInfo.setNewPwd(etPwd.getText().toString());
        Logger.error("findPwd-->onStart");
        UserApi.getInstance().findPwd(findPwdInfo)
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> emptyBeanHttpResponse) {
                        Logger.error("findPwd-->onNext");
                        ToastUtils.showShortToast(getActivity(), "密码设置成功");
                        AppCache.logout(getActivity());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    public void onViewReady(View v) {
        super.onViewReady(v);
        findPwdInfo = ((FindPwdActivity) getActivity()).getFindPwdInfo();
        // Disables confirm at first, since both fields start out failing validation.
        refreshConfirmButton();
    }

    @OnTextChanged(value = R.id.et_set_pwd_password_again, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdAgainTextWatcher(final Editable s) {
        refreshConfirmButton();
    }

    @OnTextChanged(value = R.id.et_set_pwd_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdTextWatcher(final Editable s) {
        refreshConfirmButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("设置新密码");
    }

    /**
     * CheckBox的选中监听
     */
    @OnCheckedChanged({R.id.cb_set_pwd_password, R.id.cb_set_pwd_password_again})
    public void onViewCheckChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Changing the input type can move the cursor, so it is put back at the end whenever the
        // field has text.
        switch (buttonView.getId()) {
            case R.id.cb_set_pwd_password:
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (!TextUtils.isEmpty(etPwd.getText().toString())) {
                    etPwd.setSelection(etPwd.getText().length());
                }
                break;
            case R.id.cb_set_pwd_password_again:
                if (isChecked) {
                    etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (!TextUtils.isEmpty(etPwdAgain.getText().toString())) {
                    etPwdAgain.setSelection(etPwdAgain.getText().length());
                }
                break;
        }
    }

    /**
     * view触发事件捕获
     */
    @OnClick(R.id.iv_set_pwd_confirm)
    public void onViewClick(View v) {
        // Only the confirm image is registered; any other id falls through without action.
        switch (v.getId()) {
            case R.id.iv_set_pwd_confirm:
                submitNewPwd();
                break;
            default:
                break;
        }
    }
}
