package com.drameto.chat.component.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.SplashActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password from the Me tab; the generic text editor. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
    private static final String NEW_PASSWORD = "brand-new-456";

    private static ActivityController<ModifyPwdActivity> openFromMeTab(String phone) throws Exception {
        ActivityController<HomeActivity> hc = Accounts.homeMeTab(phone);
        hc.get().findViewById(R.id.ll_user_center_pwd).performClick();
        Intent intent = Backend.next(hc.get(), ModifyPwdActivity.class);
        hc.pause().stop().destroy();
        return Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup();
    }

    private static void type(Activity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_modify_pwd_pwd_old)).setText(old);
        ((EditText) a.findViewById(R.id.et_modify_pwd_pwd_new)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_modify_pwd_pwd_again)).setText(again);
    }

    @Test
    public void newPasswordEndsTheSessionAndLogsIn() throws Exception {
        ActivityController<ModifyPwdActivity> c = openFromMeTab("13900006201");
        ModifyPwdActivity pwd = c.get();
        type(pwd, Accounts.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        pwd.findViewById(R.id.iv_modify_pwd).performClick();
        Backend.await("success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功，请重新登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.findViewById(R.id.dialog_sure).performClick();
        Backend.next(pwd, SplashActivity.class);
        assertEquals("", AppCache.getSessionKey());
        c.pause().stop().destroy();

        Accounts.logInOnScreen("13900006201", NEW_PASSWORD);
    }

    @Test
    public void submitNeedsMatchingNewPasswordsAndTheRightOldOne() throws Exception {
        ActivityController<ModifyPwdActivity> c = openFromMeTab("13900006202");
        ModifyPwdActivity pwd = c.get();
        assertFalse(pwd.findViewById(R.id.iv_modify_pwd).isEnabled());
        type(pwd, Accounts.PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x");
        assertFalse(pwd.findViewById(R.id.iv_modify_pwd).isEnabled());

        type(pwd, "not-my-password", NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(pwd.findViewById(R.id.iv_modify_pwd).isEnabled());
        String session = AppCache.getSessionKey();
        pwd.findViewById(R.id.iv_modify_pwd).performClick();
        Backend.await("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(session, AppCache.getSessionKey());
        c.pause().stop().destroy();
    }

    @Test
    public void textEditorReturnsTheEditedText() {
        ActivityController<SplashActivity> caller = Robolectric.buildActivity(SplashActivity.class).setup();
        ModifyUserActivity.start(caller.get(), 7, "昵称", "Tom", "请输入昵称");
        Intent intent = Backend.next(caller.get(), ModifyUserActivity.class);
        ActivityController<ModifyUserActivity> c = Robolectric.buildActivity(ModifyUserActivity.class, intent).setup();
        ModifyUserActivity edit = c.get();
        assertEquals("昵称", ((TextView) edit.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("Tom", edit.etModifyUser.getText().toString());
        assertFalse(edit.ivModifyUser.isEnabled());
        edit.etModifyUser.setText("   ");
        assertFalse(edit.ivModifyUser.isEnabled());

        edit.etModifyUser.setText("Tommy");
        assertTrue(edit.ivModifyUser.isEnabled());
        edit.ivModifyUser.performClick();
        // The looper runs on, as a device's does (ButterKnife's click debouncer is enabled again there).
        Backend.await("editor closes", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Tommy", shadowOf(edit).getResultIntent().getStringExtra(ModifyUserActivity.KEY_MODIFY_VALUE));
        c.pause().stop().destroy();
        caller.pause().stop().destroy();
    }
}
