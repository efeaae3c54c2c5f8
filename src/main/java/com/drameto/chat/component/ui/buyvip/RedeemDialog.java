/*
 * Dialog for redeeming a VIP code behind an image code. onCreate inflates the layout and wires the
 * buttons. Each onStart fetches a fresh image code, whose base64 PNG is decoded into imgCodeView;
 * a failure image is shown on error or empty data. Submitting checks the inputs locally, then
 * calls UserApi.useVipCode; on success the dialog is dismissed and a toast is shown.
 */
package com.drameto.chat.component.ui.buyvip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.BitmapUtils;
import com.drameto.fundation.util.ToastUtils;

import app.log.core.Logger;

/**
 * @description：vip 兑换码兑换
 */
public class RedeemDialog extends Dialog {
    private EditText codeInput;
    private EditText imgCodeInput;
    private ImageView imgCodeView;
    private TextView cancelButton;
    private ImageView sureButton;

    private boolean pending = false;

    public RedeemDialog(Context context) {
        super(context, R.style.Theme_Holo_Dialog_background_Transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redeem);

        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the dialog is shown, so every showing requests a new image code.
        // bindViews in onCreate has already set imgCodeView by then.
        loadImgCode();
    }

    private void loadImgCode() {
        Logger.error("getImgCode-->onStart");
        UserApi.getInstance()
                .getPngImg()
                .subscribe(new BaseObserver<HttpResponse<ImgCodeBean>>() {
                    @Override
                    protected void handleError(CustomThrowable cause) {
                        super.handleError(cause);
                        // Keeps BaseObserver's default error handling, then replaces the image
                        // with the failure drawable.
                        imgCodeView.setImageResource(R.drawable.ic_img_code_fail);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<ImgCodeBean> response) {
                        // A null payload or an empty pngStr is handled like an error. Otherwise
                        // BitmapUtils decodes the base64 string into the bitmap.
                        if (response.data == null || TextUtils.isEmpty(response.data.pngStr)) {
                            imgCodeView.setImageResource(R.drawable.ic_img_code_fail);
                        } else {
                            Logger.error("getImgCode-->onNext");
                            imgCodeView.setImageBitmap(BitmapUtils.base64ToBitmap(response.data.pngStr));
                        }
                    }
                });
    }

    private void bindViews() {
        // These lookups must come after setContentView in onCreate. Each cast fixes the widget
        // type expected for that id.
        codeInput = (EditText) findViewById(R.id.dialog_redeem_code);
        imgCodeInput = (EditText) findViewById(R.id.dialog_redeem_imgcode);
        imgCodeView = (ImageView) findViewById(R.id.dialog_redeem_img_code);
        cancelButton = (TextView) findViewById(R.id.dialog_redeem_cancel);
        sureButton = (ImageView) findViewById(R.id.dialog_redeem_sure);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRedeem();
            }
        });
    }

    private void submitRedeem() {
        final String code = codeInput.getText().toString();
        final String imgCode = imgCodeInput.getText().toString();

        // Both fields must be non-empty and the image code exactly 4 characters. For example,
        // "abcd" passes, while "abc" or "abcde" shows the toast and sends no request.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(imgCode) || imgCode.length() != 4) {
            ToastUtils.showShortToast(getContext(), "请输入正确的兑换码或验证码。");
            return;
        }

        // Only success is handled here. Failures go to BaseObserver's default handling, and the
        // dialog stays open.
        UserApi.getInstance().useVipCode(code, imgCode).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
            @Override
            public void handleSuccess(HttpResponse<EmptyBean> response) {
                dismiss();
                ToastUtils.showShortToast(getContext(), "兑换成功");
            }
        });
    }

}
