/*
 * Lets the user change their password by entering the old one and the new one twice. Every text
 * change in any of the three fields, and every onResume, reruns updateButtonState, which enables
 * the confirm icon only when all three fields are non-empty and the two new entries are equal.
 * Tapping the icon sends the old and new passwords through UserApi. On success, a dialog that
 * cannot be cancelled asks the user to log in again, and its single button calls AppCache.logout.
 * Checkboxes switch each field between masked and visible text, and the forget link opens
 * FindPwdActivity.
 */
package com.drameto.chat.component.ui.myinfo;

import app.log.core.Logger;

import android.app.Activity;
import android.content.DialogInterface;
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

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.FindPwdActivity;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.widget.CommonDialog;

public class ModifyPwdActivity extends BaseToolBarActivity {
    @Bind(R.id.et_modify_pwd_pwd_old)
    EditText             etPasswordOld;
    @Bind(R.id.et_modify_pwd_pwd_new)
    EditText             etPasswordNew;
    @Bind(R.id.et_modify_pwd_pwd_again)
    EditText             etPasswordAgain;
    @Bind(R.id.iv_modify_pwd)
    ImageView            ivModifyPwd;

    /**
     * Created on the first successful change and reused after that. onDestroy dismisses it and
     * resets it to null.
     */
    private CommonDialog dialog;

    @Override
    public int getLayoutId() {
        // This layout must contain every id the generated binder requires, or binding fails.
        return R.layout.activity_modify_pwd;
    }

    /**
     * 更新确认键的状态
     */
    private boolean updateButtonState() {
        String oldPwd = etPasswordOld.getText().toString();
        String newPwd = etPasswordNew.getText().toString();
        String newPwdAgain = etPasswordAgain.getText().toString();
        // The comparison is exact, with no trimming. For example, new "abc" with again "abd" gives
        // false, and with again "abc" gives true (the old field must also be non-empty). A new
        // password of only spaces counts as non-empty.
        boolean enabled = !TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)
                && !TextUtils.isEmpty(newPwdAgain)
                && newPwd.equals(newPwdAgain);

        ivModifyPwd.setEnabled(enabled);
        return enabled;
    }

    private void showPasswordChangedDialog() {
        // The dialog is built only once; later calls reuse the same instance.
        if (dialog == null) {
            dialog = new CommonDialog(this);
            dialog.setCustomTitle("提示");
            dialog.setCustomMessage("密码修改成功，请重新登录");
            dialog.hideNegativeButton();
            // Back presses and outside touches cannot close the dialog, so its button, which logs
            // the user out, is the only way to dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Ends the session once the user has acknowledged the change, since the old
                    // login is no longer meant to be used.
                    AppCache.logout(ModifyPwdActivity.this);
                }
            });
        }
        // Stops a second show call while the dialog is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window is not left attached to a destroyed activity. Setting
        // it to null lets a later instance build a fresh dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * All three watchers funnel into the same check, because whether the icon is enabled depends
     * on every field together.
     */
    @OnTextChanged(value = R.id.et_modify_pwd_pwd_again, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdAgainTextWatcher(Editable s) {
        updateButtonState();
    }

    @OnTextChanged(value = R.id.et_modify_pwd_pwd_new, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdNewTextWatcher(Editable s) {
        updateButtonState();
    }

    @OnTextChanged(value = R.id.et_modify_pwd_pwd_old, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdOldTextWatcher(Editable s) {
        updateButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes on every return to the foreground so the icon state matches the current text.
        // On first display all fields are empty, so the icon starts disabled.
        updateButtonState();
    }

    @OnCheckedChanged({R.id.cb_modify_pwd_pwd_old, R.id.cb_modify_pwd_pwd_new, R.id.cb_modify_pwd_pwd_again})
    public void onViewCheckChanged(CompoundButton compoundButton, boolean isCheck) {
        int viewId = compoundButton.getId();
        if (viewId == R.id.cb_modify_pwd_pwd_old) {
            if (isCheck) {
                // When checked, the visible-password variation shows the text in plain form. When
                // unchecked, the password variation masks it again.
                etPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Moves the caret to the end of the text after the input type changes. This is skipped
            // for an empty field, where there is nothing to move past.
            if (!TextUtils.isEmpty(etPasswordOld.getText().toString())) {
                etPasswordOld.setSelection(etPasswordOld.getText().length());
            }
        } else if (viewId == R.id.cb_modify_pwd_pwd_new) {
            if (isCheck) {
                etPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (!TextUtils.isEmpty(etPasswordNew.getText().toString())) {
                etPasswordNew.setSelection(etPasswordNew.getText().length());
            }
        } else if (viewId == R.id.cb_modify_pwd_pwd_again) {
            if (isCheck) {
                etPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (!TextUtils.isEmpty(etPasswordAgain.getText().toString())) {
                etPasswordAgain.setSelection(etPasswordAgain.getText().length());
            }
        }
    }

    @OnClick({R.id.iv_modify_pwd, R.id.tv_modify_pwd_forget})
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_modify_pwd) {
            // A disabled view does not deliver clicks, so this branch runs only while
            // updateButtonState's conditions held at the last text change.
            updatePassword(etPasswordOld.getText().toString(), etPasswordNew.getText().toString());
        } else if (viewId == R.id.tv_modify_pwd_forget) {
            FindPwdActivity.start(this);
        }
    }

    private void updatePassword(@NonNull String oldPwd, @NonNull String newPwd) {
        // Logged at error level to mark the start of the request.
        Logger.error("updatePwd-->onStart");
        UserApi.getInstance().updatePwd(oldPwd, newPwd)
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> o) {
                        Logger.error("updatePwd-->onNext");
                        // The only success path. It forces the user to log in again through the
                        // dialog.
                        showPasswordChangedDialog();
                    }
                });
    }

    /**
     * Starts the screen with no extras. All input comes from the user.
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, ModifyPwdActivity.class);
        from.startActivity(intent);
    }
}
