/*
 * Runs the phone step of registration. It collects a phone number, password, a 4-character image
 * captcha and a 4-character SMS code, and enables the SMS and confirm buttons only when these are
 * valid. On confirm it registers, then chains callbacks: log in, upload the avatar, upload the
 * image list, fetch chat status, then open HomeActivity. A failed login or an empty session key
 * sends the user to LoginActivity instead. The captcha-verified flag is set only by a server check
 * and is reset on every captcha edit, and refreshState reads it.
 */
package com.drameto.chat.component.ui.register;

import app.log.core.Logger;

import android.support.annotation.NonNull;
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
import com.drameto.chat.common.AvatarUploader;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.LoginActivity;
import com.drameto.chat.component.ui.RegisterActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.local.RegisterInfo;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.util.BitmapUtils;
import com.drameto.fundation.util.FragmentNavigator;
import com.drameto.fundation.util.PhoneUtils;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.fundation.widget.TimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The timer callbacks make starting the countdown send the SMS request, and its end re-enable the
 * button.
 */
public class RegisterPhoneFragment extends BaseFragment implements TimerTextView.OnTimerListener {

    @Bind(R.id.et_register_phone)
    EditText etPhone;
    @Bind(R.id.et_register_password)
    EditText etPassword;
    @Bind(R.id.et_register_img_code)
    EditText etImgCode;
    @Bind(R.id.iv_register_img_code)
    ImageView ivImgCode;
    @Bind(R.id.et_register_sms)
    EditText etSms;
    @Bind(R.id.tv_register_timer)
    TimerTextView tvSmsTimer;
    @Bind(R.id.iv_register_confirm)
    ImageView ivConfirm;

    /**
     * Taken from the host activity in onViewReady and null before that. submitRegister writes the
     * current inputs back into it.
     */
    private RegisterInfo registerInfo = null;
    /**
     * True only after checkImgCode succeeds for exactly the text still in etImgCode.
     */
    private boolean imgCodeVerified = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_phone;
    }

    @Override
    public void onViewReady(View view) {
        // 5 * 60 * 1000 = 300000 ms of countdown, ticking every 1000 ms, so 300 ticks.
        tvSmsTimer.init(5 * 60 * 1000L, 1000L);
        tvSmsTimer.setOnTimerListener(this);

        // The cast requires the host to be a RegisterActivity; any other host throws
        // ClassCastException here.
        registerInfo = ((RegisterActivity) getActivity()).getRegisterInfo();
        etPhone.setText(registerInfo.getCellphone());
        etPassword.setText(registerInfo.getPassword());
        etImgCode.setText(null);
        etSms.setText(registerInfo.getVerifyCode());

        // imgCodeVerified is still false at this point, so both the SMS button and the confirm
        // button start disabled even when restored values are valid.
        refreshState();
        loadImgCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("输入手机号");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets this field to null, hence the check. Stopping keeps the countdown from
        // running on after the fragment is destroyed.
        if (tvSmsTimer != null) {
            tvSmsTimer.stopTimer();
        }
    }

    @Override
    public boolean handlesBackPress() {
        // Back replaces this screen with the birthday step instead of popping the stack. Returning
        // true reports the press as handled.
        FragmentNavigator.replaceFragmentWithAnim(getActivity().getSupportFragmentManager(),
                RegisterBirthdayFragment.class,
                R.id.fl_content_container, null, true, false);
        return  true;
    }

    @OnClick({
            R.id.iv_register_img_code,
            R.id.iv_register_confirm
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register_img_code:
                MobclickAgent.onEvent(getActivity(),"inputPhoneNumber_VerificationCode");//输入手机号，获取验证码
                loadImgCode();
                break;

            case R.id.iv_register_confirm:
                MobclickAgent.onEvent(getActivity(),"inputPhoneNumber_CompleteRegister");//输入手机号，完成注册
                submitRegister();
                break;
        }
    }

    @OnCheckedChanged(R.id.cb_register_password)
    public void onViewCheckChanged(CompoundButton view, boolean isChecked) {
        // Changing the input type moves the cursor to the start, so the block below puts it back
        // at the end of any non-empty password.
        if (isChecked) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            // Both variations are combined with TYPE_CLASS_TEXT.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        if (!TextUtils.isEmpty(etPassword.getText().toString())) {
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @OnTextChanged(value = R.id.et_register_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneTextWatcher(Editable editable) {
        refreshState();
    }

    @OnTextChanged(value = R.id.et_register_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordTextWatcher(Editable editable) {
        refreshState();
    }

    @OnTextChanged(value = R.id.et_register_img_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onImgCodeTextWatcher(Editable editable) {
        // Cleared before anything else so that, while a new check is pending, no earlier success
        // can enable the buttons.
        imgCodeVerified = false;

        final String imgCode = etImgCode.getText().toString();
        // Both buttons are disabled at once; only refreshState, run from a check's result, can
        // enable them again.
        tvSmsTimer.setEnabled(false);
        ivConfirm.setEnabled(false);
        // Only a 4-character entry is sent for checking. For example, "ab3" disables the buttons
        // with no request, and "ab3x" sends a check.
        if (!TextUtils.isEmpty(imgCode) && imgCode.length() == 4) {
            UserApi.getInstance().checkImgCode(imgCode).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                @Override
                protected void handleError(CustomThrowable cte) {
                    super.handleError(cte);
                    // A failed check leaves the flag false, so refreshState keeps both buttons
                    // disabled.
                    imgCodeVerified = false;
                    refreshState();
                }

                @Override
                public void handleSuccess(HttpResponse<EmptyBean> httpResp) {
                    // A late answer for text that has since been edited verifies nothing.
                    imgCodeVerified = imgCode.equals(etImgCode.getText().toString());
                    refreshState();
                }
            });
        }
    }

    @OnTextChanged(value = R.id.et_register_sms, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onVerifyTextWatcher(Editable editable) {
        refreshState();
    }

    @Override
    public void onTimerStart(View view) {
        // The button stays disabled for the countdown. The SMS request uses the phone and captcha
        // text as they are now.
        tvSmsTimer.setEnabled(false);
        sendSms(etPhone.getText().toString(), etImgCode.getText().toString());
    }

    @Override
    public void onTimerEnd(View view) {
        // The label is restored, and refreshState enables the button again if the phone and
        // verified captcha are still valid.
        tvSmsTimer.setText(R.string.text_get_verify);
        refreshState();
    }

    // refresh button status
    private boolean refreshState() {
        // All five conditions must hold for confirm: a valid phone, a password of at least 8
        // characters, a 4-character captcha, a 4-character SMS code and a verified captcha. For
        // example, a 7-character password keeps confirm disabled.
        boolean verify = false;
        if (!TextUtils.isEmpty(etPhone.getText().toString()) && PhoneUtils.isValidPhone(etPhone.getText().toString())
                && !TextUtils.isEmpty(etPassword.getText().toString()) && etPassword.getText().toString().length() >= 8
                && !TextUtils.isEmpty(etImgCode.getText().toString()) && etImgCode.getText().toString().length() == 4
                && !TextUtils.isEmpty(etSms.getText().toString()) && etSms.getText().toString().length() == 4
                && this.imgCodeVerified
                ) {
            verify = true;
        } else {
            verify = false;
        }

        // The SMS button needs only a valid phone and a verified 4-character captcha, and stays
        // disabled while the countdown runs.
        if (!TextUtils.isEmpty(etPhone.getText().toString()) && PhoneUtils.isValidPhone(etPhone.getText().toString())
                && !TextUtils.isEmpty(etImgCode.getText().toString()) && etImgCode.getText().toString().length() == 4
                && this.imgCodeVerified
                ) {
            tvSmsTimer.setEnabled(!tvSmsTimer.isRunning());
        } else {
            tvSmsTimer.setEnabled(false);
        }

        ivConfirm.setEnabled(verify);

        return verify;
    }

    private void loadImgCode() {
        Logger.info("getImgCode-->onStart");
        // The response's pngStr is Base64 decoded into the image. A missing or empty string shows
        // the same failure drawable as a network error.
        UserApi.getInstance().getPngImg().subscribe(new BaseObserver<HttpResponse<ImgCodeBean>>() {
            @Override
            protected void handleError(CustomThrowable cte) {
                super.handleError(cte);
                ivImgCode.setImageResource(R.drawable.ic_img_code_fail);
            }

            @Override
            public void handleSuccess(HttpResponse<ImgCodeBean> imgCodeResp) {
                if (imgCodeResp.data != null && !TextUtils.isEmpty(imgCodeResp.data.pngStr)) {
                    Logger.info("getImgCode-->onNext");
                    ivImgCode.setImageBitmap(BitmapUtils.base64ToBitmap(imgCodeResp.data.pngStr));
                } else {
                    ivImgCode.setImageResource(R.drawable.ic_img_code_fail);
                }
            }
        });


    }

    private void submitRegister() {
        // The inputs are written into registerInfo before the isEmpty check, so they are kept even
        // when the submit stops there.
        registerInfo.setCellphone(etPhone.getText().toString());
        registerInfo.setPassword(etPassword.getText().toString());
        registerInfo.setVerifyCode(etSms.getText().toString());
        // An incomplete registerInfo ends the submit silently, with no request and no message.
        if (registerInfo.isEmpty()) {
            return ;
        }
        Logger.info("register-->onStart");
        // Only success is overridden, so register errors get BaseObserver's default handling and
        // the chain stops.
        UserApi.getInstance().register(registerInfo).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {

            @Override
            public void handleSuccess(HttpResponse<EmptyBean> httpResp) {
                autoLogin();
            }
        });
    }

    private void autoLogin() {
        Logger.info("register-->onNext:autoLogin");
        // Logs in with the credentials just registered.
        UserApi.getInstance().login(registerInfo.getCellphone(), registerInfo.getPassword())
                .subscribe(new BaseObserver<HttpResponse<LoginBean>>() {

                    @Override
                    public boolean needShowToast() {
                        return false;
                    }

                    @Override
                    public void handleError(CustomThrowable cte){
                        // The account now exists, so on login failure every activity is finished
                        // and the user is sent to log in manually.
                        ActivityStack.getInstance().finishAll();
                        LoginActivity.start(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void handleSuccess(HttpResponse<LoginBean> loginResp) {
                        if (loginResp.data != null && !TextUtils.isEmpty(loginResp.data.sessionKey)) {
                            // The session and user info are cached first because uploadAvatar
                            // reads the image list from AppCache.getUserInfo().
                            AppCache.setSessionKey(loginResp.data.sessionKey);
                            AppCache.setUserInfo(new UserInfo(loginResp.data.userData));
                            uploadAvatar();
                        } else {
                            ActivityStack.getInstance().finishAll();
                            LoginActivity.start(getActivity());
                            getActivity().finish();
                        }
                    }
                });
    }

    private void uploadAvatar() {
        AvatarUploader.uploadBitmapWithCallback(registerInfo.getHeadBitmap(), new AvatarUploader.UploadResultCallback() {
            @Override
            public void onSuccess(String url) {
                // The new URL is appended to the list that the cached user info returns, and that
                // whole list is then sent to the server.
                List<String> imgUrls = AppCache.getUserInfo().getImgUrls();
                imgUrls.add(url);

                uploadAvatars(imgUrls);
            }

            @Override
            public void onFailure(String errMsg) {
                // An avatar failure only shows a toast. The chain stops here, with the user logged
                // in and still on this screen.
                ToastUtils.showShortToast(getActivity(), "头像上传失败");
            }
        });
    }

    private void uploadAvatars(List<String> imgList) {
        UserApi.getInstance().uploadImg(imgList.toArray(new String[0]))
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable cte) {
                        super.handleError(cte);
                        ToastUtils.showShortToast(getActivity(), "头像上传失败");
                    }

                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> httpResp) {
                        // The list is read from the cache again, and its first entry becomes the
                        // head image URL.
                        List<String> imgList = AppCache.getUserInfo().getImgUrls();
                        if (imgList != null && imgList.size() > 0) {
                            AppCache.getUserInfo().setHeadImgUrl(imgList.get(0));
                            AppCache.getUserInfo().setImgUrls(imgList);
                        }

                        // Home is reached only after the image list upload succeeds, and, as
                        // after a login, once the chat status is stored.
                        fetchChatStatus();
                    }
                });
    }

    private void fetchChatStatus() {
        UserApi.getInstance().getChatStatus().subscribe(new BaseObserver<HttpResponse<GetChatStatusBean>>() {
            @Override
            public void handleSuccess(HttpResponse<GetChatStatusBean> info) {
                // A missing body ends the chain without navigating.
                if (info == null || info.data == null) {
                    return;
                }
                AppCache.setChatStatus(info.data);
                // Every activity on the stack is finished before Home starts, so back from Home
                // does not return to registration.
                ActivityStack.getInstance().finishAll();
                HomeActivity.start(getActivity());
                getActivity().finish();
            }
        });
    }


    private void sendSms(@NonNull String phone, @NonNull String imgCode) {
        Logger.info("sendSms-->onStart");
        // The success handler is empty. A refused request also ends the countdown, so another
        // code can be asked for at once.
        UserApi.getInstance().sendSms(phone, imgCode).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
            @Override
            protected void handleError(CustomThrowable cte) {
                super.handleError(cte);
                // The countdown is stopped only on error; on success it keeps running until it
                // ends.
                tvSmsTimer.stopTimer();
            }

            @Override
            public void handleSuccess(HttpResponse<EmptyBean> smsResp) {
            }
        });
    }

}
