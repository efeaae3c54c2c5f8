/*
 * Robolectric test of the forgot-password flow, reached from the login screen for an account
 * registered with an old password. Step one waits for the captcha and enters the phone and the
 * backend's captcha code. It then requests the SMS code and enters it. Step two enables confirm
 * only when both password entries match. Confirming must show a toast, start the splash screen and
 * finish; afterwards the new password must log in and the old one be refused.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private static void type(FindPwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newPasswordFromLoginsForgotEntryReplacesTheOldOne() throws Exception {
        Backend.start();
        Accounts account = Accounts.register("13900002101", "old-pass-1");
        String phone = account.phone;
        // The stored session key is emptied before the login screen is built.
        AppCache.setSessionKey("");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.tv_login_forget).performClick();
        ActivityController<FindPwdActivity> controller = Robolectric.buildActivity(FindPwdActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        FindPwdActivity find = controller.get();

        // Step 1: phone, the captcha the server drew, the SMS code it sent.
        final ImageView captcha = find.findViewById(R.id.iv_find_pwd_img_code);
        // The failure drawable's height serves as a marker: while the captcha view shows an image
        // of that height, no captcha has loaded.
        final int failed = find.getResources().getDrawable(R.drawable.ic_img_code_fail).getIntrinsicHeight();
        Backend.await("the captcha image", () -> captcha.getDrawable().getIntrinsicHeight() != failed);
        type(find, R.id.et_find_pwd_phone, phone);
        final View timer = find.findViewById(R.id.tv_find_pwd_timer);
        // The timer stays disabled until a captcha is entered.
        assertFalse(timer.isEnabled());
        type(find, R.id.et_find_pwd_img_code, Backend.lastCode("Captcha for device " + AppUtils.getDeviceId(find)));
        Backend.await("the captcha check", timer::isEnabled);
        // A snapshot of the SMS count, so the wait after the click needs a new message rather than
        // an earlier one.
        final int sent = Backend.count("SMS to " + phone);
        timer.performClick();
        // The click disables the timer at once, before the SMS arrives.
        assertFalse(timer.isEnabled());
        Backend.await("the SMS", () -> Backend.count("SMS to " + phone) > sent);
        type(find, R.id.et_find_pwd_sms, Backend.lastCode("SMS to " + phone));
        find.findViewById(R.id.iv_find_pwd_next).performClick();
        // Idling runs the posted work, so the step two views are ready to be typed into.
        shadowOf(Looper.getMainLooper()).idle();

        // Step 2: the new password twice; confirm waits for two equal entries.
        type(find, R.id.et_set_pwd_password, "new-pass-2");
        // A mismatched second entry, so confirm must stay disabled.
        type(find, R.id.et_set_pwd_password_again, "new-pass-3");
        View confirm = find.findViewById(R.id.iv_set_pwd_confirm);
        assertFalse(confirm.isEnabled());
        type(find, R.id.et_set_pwd_password_again, "new-pass-2");
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Peek leaves the intent queued, so the next line can take it and check its target.
        Backend.await("back to Splash", () -> shadowOf(find).peekNextStartedActivity() != null);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());

        // The account is given the new password before logging in with it.
        account.password = "new-pass-2";
        account.login();
        // A success with the old password fails the test; the await below expects the
        // wrong-credentials toast instead.
        UserApi.getInstance().login(phone, "old-pass-1").subscribe(new BaseObserver<HttpResponse<LoginBean>>() {
            @Override
            public void handleSuccess(HttpResponse<LoginBean> response) {
                fail("the old password still logs in");
            }
        });
        Backend.await("the old password refused", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
        // The login screen is destroyed last, after the screen it started.
        login.pause().stop().destroy();
    }
}
