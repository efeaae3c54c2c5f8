/*
 * Logs a user in with a phone number and password. Every edit to either field, and every resume,
 * decides again whether the login button is enabled. A login click sends the credentials. When the
 * reply has a session key, the key and the user are stored in AppCache and the chat status is
 * fetched. When that succeeds, the activities on ActivityStack are finished and the home screen is
 * started. The other clicks open the privacy page or password recovery, and the checkbox switches
 * the password between visible and hidden.
 */
package com.drameto.chat.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.web.WebActivity;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.util.PhoneUtils;
import com.drameto.fundation.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.core.Logger;

public class LoginActivity extends BaseToolBarActivity {

    @Bind(R.id.et_login_phone)
    EditText etPhone;
    @Bind(R.id.et_login_password)
    EditText etPassword;
    @Bind(R.id.iv_login)
    ImageView ivLogin;
    @Bind(R.id.ll_login_agreement)
    LinearLayout llAgreement;//点击隐私权协议使用的点击事件

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 更新登录按钮的状态
     * 1.规则:账号为有效手机号, 密码>=8位
     * 2.当满足规则时可点击, 否则不可点
     *
     * @return 是否满足规则
     */
    private boolean updateLoginButtonState() {
        boolean enable = true;
        // For example, a phone number that PhoneUtils accepts with a 7-character password leaves
        // the button disabled, and typing an eighth character enables it.
        if (TextUtils.isEmpty(etPhone.getText().toString())
                || !(PhoneUtils.isValidPhone(etPhone.getText().toString()))
                || TextUtils.isEmpty(etPassword.getText().toString())
                || etPassword.getText().toString().length() < 8) {
            enable = false;
        }
        // onViewClick calls login without checking again, so the disabled button is the only
        // gate.
        ivLogin.setEnabled(enable);
        return enable;
    }

    private void fetchChatStatus() {
        UserApi.getInstance().getChatStatus().subscribe(new BaseObserver<HttpResponse<GetChatStatusBean>>() {
            @Override
            public void handleSuccess(HttpResponse<GetChatStatusBean> info) {
                // A null reply or missing data returns without leaving the login screen.
                if (info == null || info.data == null) {
                    return;
                }
                AppCache.setChatStatus(info.data);
                // Finishes the activities ActivityStack tracks, then starts HomeActivity using
                // this activity as the context.
                ActivityStack.getInstance().finishAll();
                HomeActivity.start(LoginActivity.this);
            }

            @Override
            protected void handleError(CustomThrowable e) {
                super.handleError(e);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnTextChanged(value = R.id.et_login_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordTextWatcher(Editable editable) {
        updateLoginButtonState();
    }

    @OnTextChanged(value = R.id.et_login_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneTextWatcher(Editable editable) {
        updateLoginButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLoginButtonState();
    }

    @OnCheckedChanged(R.id.cb_login_password)
    public void onViewCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Either branch rebuilds the input type from TYPE_CLASS_TEXT plus the visible or hidden
        // password variation.
        if (isChecked) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // When there is text, the cursor is put after the last character so typing goes on at the
        // end after the toggle.
        if (!TextUtils.isEmpty(etPassword.getText().toString())) {
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @OnClick({R.id.iv_login, R.id.ll_login_agreement, R.id.tv_login_forget})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login:
                MobclickAgent.onEvent(this, "login_Login");
                // Sends the text exactly as typed, without trimming; the enabled state of the
                // button is the only check made first.
                login(etPhone.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.ll_login_agreement:
                // Opens the privacy policy in WebActivity with a fixed title and address.
                WebActivity.start(this,
                        "本应用用户隐私权政策",
                        "https://app.chat-host.example/#/privacy");
                break;
            case R.id.tv_login_forget:
                MobclickAgent.onEvent(this, "login_ForgetPassword");
                FindPwdActivity.start(this);
                break;
        }
    }

    /**
     * 通过账号和密码登录系统
     *
     * @param account  账号
     * @param password 密码
     */
    private void login(@NonNull String account, @NonNull String password) {
        Logger.info("login-->onStart");
        UserApi.getInstance().login(account, password).subscribe(new BaseObserver<HttpResponse<LoginBean>>() {

            @Override
            public void handleSuccess(HttpResponse<LoginBean> data) {
                Logger.info("login-->onNext");
                // Missing data or an empty session key counts as a failure: a short toast is shown
                // and nothing is stored.
                if (data.data == null || TextUtils.isEmpty(data.data.sessionKey)) {
                    ToastUtils.showShortToast(LoginActivity.this, "登录失败，请重试！");
                    return;
                }
                // Both the session key and the user are stored before fetchChatStatus, so the
                // status request is made after the new session is in AppCache.
                AppCache.setSessionKey(data.data.sessionKey);
                AppCache.setUserInfo(new UserInfo(data.data.userData));
                fetchChatStatus();
            }
        });
    }

    public static void start(Activity activity) {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        // SINGLE_TOP reuses the login screen when it is already at the top of the task instead of
        // stacking a second one.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(loginIntent);
    }
}
