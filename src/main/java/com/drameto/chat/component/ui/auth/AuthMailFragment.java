/*
 * Runs an email verification screen where the user types an email, the code shown in a
 * server-supplied image, and a code requested through sendAuthEmail. The image is fetched on every
 * resume and whenever it is tapped. A tap on the timer view sends the email and image code and,
 * once the server accepts, starts a countdown. The confirm view is enabled only while all three
 * inputs pass updateConfirmState; it submits the email and code and finishes the activity on
 * success.
 */
package com.drameto.chat.component.ui.auth;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.BitmapUtils;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.fundation.widget.TimerTextView;

import app.log.core.Logger;

/**
 * 上班族认证
 */
public class AuthMailFragment extends BaseFragment implements TimerTextView.OnTimerListener {

    /**
     * Filled by AuthMailFragment$$ViewBinder.bind and nulled by its unbind, so these fields are
     * usable only between those two calls.
     */
    @Bind(R.id.et_authmail_mail)
    EditText etMail;

    @Bind(R.id.et_authmail_img_code)
    EditText etImageCode;

    @Bind(R.id.iv_authmail_img_code)
    ImageView ivImageCode;

    @Bind(R.id.et_authmail_code)
    EditText etCode;


    @Bind(R.id.ttv_authmail_code)
    TimerTextView ttvCode;

    @Bind(R.id.iv_authmail_confirm)
    ImageView ivConfirm;

    public static AuthMailFragment newInstance() {
        return new AuthMailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_mail;
    }

    @Override
    public void onViewReady(View rootView) {
        super.onViewReady(rootView);
        // The timer gets 30 * 1000 = 30000 and 1000. It starts enabled so the first code can be
        // requested, while confirm starts disabled until updateConfirmState approves the inputs.
        ttvCode.init(30 * 1000, 1000);
        ttvCode.setOnTimerListener(this);
        ttvCode.setEnabled(true);
        ivConfirm.setEnabled(false);
    }

    @OnTextChanged(value = {R.id.et_authmail_code}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onCodeextWatcher(Editable editable) {

    }

    /**
     * An edit to any of the three fields re-runs updateConfirmState, so the enabled state of the
     * confirm view follows the current text.
     */
    @OnTextChanged(value = {R.id.et_authmail_code}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onCodeTextWatcher(Editable editable) {
        updateConfirmState();
    }

    @OnTextChanged(value = {R.id.et_authmail_img_code}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onImageCodeTextWatcher(Editable editable) {
        updateConfirmState();
    }

    @OnTextChanged(value = {R.id.et_authmail_mail}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onMailTextWatcher(Editable editable) {
        updateConfirmState();
    }

    /**
     * 更新确认按钮状态
     */
    private boolean updateConfirmState() {
        String mail = etMail.getText().toString();
        String imageCode = etImageCode.getText().toString();
        String code = etCode.getText().toString();
        boolean valid =
                !(TextUtils.isEmpty(mail)
                        || TextUtils.isEmpty(imageCode)
                        || TextUtils.isEmpty(code)
                        || imageCode.length() != 4
                        || code.length() != 4);
        ivConfirm.setEnabled(valid);
        return valid;
    }


    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle("上班族认证");
        // Reloading on every resume shows a new image whenever the screen comes back to the
        // foreground, not only on first display.
        loadImageCode();
    }

    private void loadImageCode() {
        Logger.error("getImgCode-->onStart");
        UserApi.getInstance()
                .getPngImg()
                .subscribe(new BaseObserver<HttpResponse<ImgCodeBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<ImgCodeBean> data) {
                        // A response with no data or an empty pngStr shows the same failure
                        // drawable as a request error. Otherwise pngStr is decoded from Base64
                        // into the bitmap.
                        if (data.data == null || TextUtils.isEmpty(data.data.pngStr)) {
                            ivImageCode.setImageResource(R.drawable.ic_img_code_fail);
                            return;
                        }
                        Logger.error("getImgCode-->onNext");
                        ivImageCode.setImageBitmap(BitmapUtils.base64ToBitmap(data.data.pngStr));
                    }

                    @Override
                    protected void handleError(CustomThrowable cusThrowable) {
                        // The base error handling runs first and then the failure drawable is
                        // shown. Tapping the image retries the request.
                        super.handleError(cusThrowable);
                        ivImageCode.setImageResource(R.drawable.ic_img_code_fail);
                    }
                });
    }

    @OnClick({R.id.ttv_authmail_code, R.id.iv_authmail_confirm, R.id.iv_authmail_img_code})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ttv_authmail_code:
                // The email and the image code are both required here.
                if (etMail.getText().toString().isEmpty()) {
                    ToastUtils.showShortToast(getActivity(), "请输入工作邮箱");
                    return;
                }
                if (etImageCode.getText().toString().isEmpty()) {
                    ToastUtils.showShortToast(getActivity(), "请输入图片验证码");
                    return;
                }
                sendEmailCode();
                break;
            // The confirm view receives clicks only while enabled, and updateConfirmState enables
            // it only for valid input.
            case R.id.iv_authmail_confirm:
                if (isInputValid()) {
                    submitAuth();
                }
                break;
            case R.id.iv_authmail_img_code:
                loadImageCode();
                break;
            default:
                break;
        }
    }

    private void sendEmailCode() {
        UserApi.getInstance()
                .sendAuthEmail(etMail.getText().toString(), etImageCode.getText().toString())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> data) {
                        // The countdown starts only after the server accepts the request, with
                        // the button disabled until it ends. On failure the button stays enabled
                        // for another try.
                        ttvCode.setEnabled(false);
                        ttvCode.startTimer();
                    }
                });
    }

    private void submitAuth() {
        // Sends the email with the emailed code, not the image code. On success it finishes the
        // host activity, which closes this screen.
        UserApi.getInstance()
                .authMail(etMail.getText().toString(), etCode.getText().toString())
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> data) {
                        getActivity().finish();
                    }
                });
    }

    /**
     * 输入是否合法
     */
    private boolean isInputValid() {
        return true;
    }

    @Override
    public void onTimerStart(View timerView) {
        // Disables the button whenever the countdown starts, matching the disable done in
        // sendEmailCode.
        ttvCode.setEnabled(false);

    }

    @Override
    public void onTimerEnd(View timerView) {
        // When the countdown ends, the label returns to text_get_verify and the button is enabled
        // again, so a new code can be requested.
        ttvCode.setText(R.string.text_get_verify);
        ttvCode.setEnabled(true);
    }
}
