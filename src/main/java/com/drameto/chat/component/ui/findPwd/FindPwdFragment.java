/*
 * Runs the first step of password recovery. The user gives a phone number, a 4-character picture
 * code that the server must accept, and a 4-character SMS code. Next then stores the phone and SMS
 * code in the activity's shared FindPwdInfo and replaces this fragment with SetNewPwdFragment.
 * refreshNextButton recomputes both button states from the fields, the imgCodeVerified flag and
 * the timer, and the watchers and network callbacks call it after each change. Starting the
 * countdown sends the SMS, while ending it or a refused send resets it. onViewReady prepares the
 * timer and FindPwdInfo before the other handlers use them.
 */
package com.drameto.chat.component.ui.findPwd;

import app.log.core.Logger;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.FindPwdActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.bean.local.FindPwdInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.BitmapUtils;
import com.drameto.fundation.util.FragmentNavigator;
import com.drameto.fundation.util.PhoneUtils;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.fundation.widget.TimerTextView;

public class FindPwdFragment extends BaseFragment implements TimerTextView.OnTimerListener {
    @Bind(R.id.et_find_pwd_phone)
    EditText etPhone;

    @Bind(R.id.et_find_pwd_img_code)
    EditText etImgCode;

    @Bind(R.id.iv_find_pwd_img_code)
    ImageView ivImgCode;

    @Bind(R.id.et_find_pwd_sms)
    EditText etSms;

    @Bind(R.id.tv_find_pwd_timer)
    TimerTextView tvSmsTimer;

    @Bind(R.id.iv_find_pwd_next)
    ImageView ivNext;

    /**
     * Owned by FindPwdActivity and shared with SetNewPwdFragment; it stays null until onViewReady
     * fetches it.
     */
    private FindPwdInfo findPwdInfo = null;

    /**
     * Becomes true only when the server accepts a code that still matches the field's current
     * text.
     */
    private boolean imgCodeVerified = false;

    /**
     * The SMS button needs a valid phone, a verified picture code, the idle timer label and a
     * stopped timer. Next needs phone, picture code and SMS all OK. For example, with a valid
     * phone, verified code "ab12" and SMS "123", Next stays disabled because the SMS has 3
     * characters, not 4.
     */
    private boolean refreshNextButton() {
        final boolean phoneOK = !TextUtils.isEmpty(etPhone.getText().toString())
                && PhoneUtils.isValidPhone(etPhone.getText().toString());

        final boolean imgCodeOK = !TextUtils.isEmpty(etImgCode.getText().toString())
                && etImgCode.getText().toString().length() == 4
                && imgCodeVerified;

        final boolean smsOK = !TextUtils.isEmpty(etSms.getText().toString())
                && etSms.getText().toString().length() == 4;
        // While counting down, the timer shows text other than text_get_verify, so this comparison
        // keeps the button disabled until onTimerEnd restores the label.
        if (!phoneOK
                || !imgCodeOK
                || !tvSmsTimer.getText().toString().equals(getString(R.string.text_get_verify))) {
            tvSmsTimer.setEnabled(false);
        } else {
            tvSmsTimer.setEnabled(!tvSmsTimer.isRunning());
        }

        ivNext.setEnabled(phoneOK && imgCodeOK && smsOK);
        return phoneOK && imgCodeOK && smsOK;
    }

    /**
     * Used at startup and when the image is tapped. Missing data or an empty string shows a toast
     * and the failure image; otherwise the base64 string is decoded into the displayed bitmap.
     */
    private void loadImgCode() {
        Logger.error("getImgCode-->onStart");
        UserApi.getInstance().getPngImg().subscribe(new BaseObserver<HttpResponse<ImgCodeBean>>() {

            @Override
            public void handleSuccess(HttpResponse<ImgCodeBean> response) {
                if (response.data == null || TextUtils.isEmpty(response.data.pngStr)) {
                    ToastUtils.showShortToast(getContext(), "图形码获取失败，请重试！");
                    ivImgCode.setImageResource(R.drawable.ic_img_code_fail);
                    return;
                }
                Logger.error("getImgCode-->onNext");
                ivImgCode.setImageBitmap(BitmapUtils.base64ToBitmap(response.data.pngStr));
            }
        });
    }

    /**
     * The SetNewPwdFragment reads these values from the same FindPwdInfo object. The picture code
     * is not stored.
     */
    private void goToSetNewPwd() {
        findPwdInfo.setPhoneNum(etPhone.getText().toString());
        findPwdInfo.setSmsCode(etSms.getText().toString());
        FragmentNavigator.replaceFragmentWithAnim(getActivity().getSupportFragmentManager(),
                SetNewPwdFragment.class, R.id.fl_content_container, null, true, true);
    }

    /**
     * Back finishes the whole activity instead of returning to an earlier fragment.
     */
    @Override
    public boolean handlesBackPress() {
        getActivity().finish();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_pwd;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null if the view was never bound or has already been unbound.
        if (tvSmsTimer != null) {
            tvSmsTimer.stopTimer();
        }
    }

    @OnTextChanged(value = R.id.et_find_pwd_img_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onImgCodeTextWatcher(final Editable s) {
        // Any edit invalidates an earlier server check. The SMS button and Next are disabled until
        // a new check finishes, and only a code of exactly 4 characters is sent.
        imgCodeVerified = false;

        // This captured text is later compared with the field in handleSuccess to detect edits
        // made while the request ran.
        final String imgCode = etImgCode.getText().toString();
        tvSmsTimer.setEnabled(false);
        ivNext.setEnabled(false);
        if (!TextUtils.isEmpty(imgCode) && imgCode.length() == 4) {
            UserApi.getInstance().checkImgCode(imgCode).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                @Override
                protected void handleError(CustomThrowable cusThrowable) {
                    // The flag is cleared again and the refresh keeps both buttons disabled after
                    // a rejected or failed check.
                    super.handleError(cusThrowable);
                    imgCodeVerified = false;
                    refreshNextButton();
                }

                @Override
                public void handleSuccess(HttpResponse<EmptyBean> response) {
                    // A late answer for text that has since been edited verifies nothing.
                    imgCodeVerified = imgCode.equals(etImgCode.getText().toString());
                    refreshNextButton();
                }
            });
        }
    }

    /**
     * Each phone edit re-runs validation, which turns the SMS and Next buttons on or off.
     */
    @OnTextChanged(value = R.id.et_find_pwd_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneTextWatcher(final Editable s) {
        refreshNextButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.text_find_password));
    }

    /**
     * Restoring the idle label is what lets refreshNextButton enable the SMS button again.
     */
    @Override
    public void onTimerEnd(View v) {
        tvSmsTimer.setText(R.string.text_get_verify);
        refreshNextButton();
    }

    @Override
    public void onTimerStart(View v) {
        // The SMS request goes out when the countdown starts, sending the picture code again with
        // the phone number. The button stays disabled while counting.
        tvSmsTimer.setEnabled(false);
        // The picture code is sent as typed. It was verified only if refreshNextButton allowed the
        // button.
        sendSms(etPhone.getText().toString(), etImgCode.getText().toString());
    }


    /**
     * view触发事件捕获
     */
    @OnClick({R.id.iv_find_pwd_img_code, R.id.iv_find_pwd_next
    })
    public void onViewClick(View v) {
        // The ids match the two views registered in the OnClick annotation; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_find_pwd_img_code:
                loadImgCode();
                break;
            case R.id.iv_find_pwd_next:
                goToSetNewPwd();
                break;
            default:
                break;
        }
    }

    @OnTextChanged(value = R.id.et_find_pwd_sms, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onVerifyTextWatcher(final Editable s) {
        refreshNextButton();
    }

    @Override
    public void onViewReady(View v) {
        super.onViewReady(v);
        // The timer gets 300,000 ms and 1,000 ms; the listener must be set before any countdown
        // can start.
        tvSmsTimer.init(5 * 60 * 1000L, 1000L);
        tvSmsTimer.setOnTimerListener(this);
        // Assumes the host is FindPwdActivity; any other activity makes this cast throw.
        findPwdInfo = ((FindPwdActivity) getActivity()).getFindPwdInfo();
        etPhone.setText(findPwdInfo.getPhoneNum());
        // Gives both buttons their starting state from the prefilled phone and the empty code
        // fields.
        refreshNextButton();

        // 请求图形验证码
        loadImgCode();
    }

    /**
     * Success only logs. The countdown keeps running and no fields change.
     */
    private void sendSms(final @NonNull String phone, final @NonNull String imgCode) {
        Logger.error("sendSms-->onStart");
        UserApi.getInstance().sendSms(phone, imgCode)
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    protected void handleError(CustomThrowable cusThrowable) {
                        super.handleError(cusThrowable);
                        // A refused request ends the countdown, so another code can be asked for.
                        tvSmsTimer.stopTimer();
                    }

                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> emptyBeanHttpResponse) {
                        Logger.error("sendSms-->handleSuccess");
                    }
                });
    }
}
