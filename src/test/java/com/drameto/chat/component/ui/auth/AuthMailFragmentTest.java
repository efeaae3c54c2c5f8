/*
 * Drives work-mail authentication from Home's Me tab into AuthActivity's mail form. openMailForm
 * logs a new user in, opens the auth screen from the Me tab, picks the mail form and waits until
 * the server has printed a new image code for this device. The tests then read the image code and
 * the mail code back with Backend.lastCode, using the same "Captcha for device" and "Mail to"
 * labels. The home and screen fields hold the controllers that openMailForm opens, and each test
 * closes both itself.
 */
package com.drameto.chat.component.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Work e-mail authentication from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthMailFragmentTest {

    /**
     * Set by openMailForm; each test destroys it at its end.
     */
    private ActivityController<HomeActivity> home;
    private ActivityController<AuthActivity> screen;

    /** Logs in, taps the authentication row of the Me tab, chooses mail; the form's image code is made. */
    private AuthActivity openMailForm(String phone) throws Exception {
        home = Accounts.homeMeTab(phone);
        // A new account starts unauthenticated.
        assertEquals("未认证", ((TextView) home.get().findViewById(R.id.tv_user_center_auth)).getText().toString());
        home.get().findViewById(R.id.ll_user_center_auth).performClick();
        // Backend.next returns the intent that Home started, which must be for AuthActivity.
        Intent authIntent = Backend.next(home.get(), AuthActivity.class);
        // Home is paused and stopped as it would be beneath the auth screen; it is destroyed only
        // at the end of the test.
        home.pause().stop();

        screen = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
        AuthActivity auth = screen.get();
        String captcha = "Captcha for device " + AppUtils.getDeviceId(auth);
        // The count is taken before the tap, so the wait below can tell a new image code from an
        // old one.
        int before = Backend.count(captcha);
        auth.findViewById(R.id.ll_authbymail).performClick();
        // The form's own image code, not one left by an earlier screen.
        Backend.await("image code", () -> Backend.count(captcha) > before);
        return auth;
    }

    private static String imageCode(AuthActivity auth) {
        return Backend.lastCode("Captcha for device " + AppUtils.getDeviceId(auth));
    }

    @Test
    public void workMailAuthenticatesTheUser() throws Exception {
        AuthActivity auth = openMailForm("13900006101");
        TextView send = auth.findViewById(R.id.ttv_authmail_code);
        ((EditText) auth.findViewById(R.id.et_authmail_mail)).setText("me@work.example");
        ((EditText) auth.findViewById(R.id.et_authmail_img_code)).setText(imageCode(auth));
        send.performClick();
        // The send button turns into a countdown ending in ″ only after the server has sent the
        // mail, and it stays disabled meanwhile.
        Backend.await("countdown", () -> send.getText().toString().endsWith("″"));
        assertFalse(send.isEnabled());
        ((EditText) auth.findViewById(R.id.et_authmail_code)).setText(Backend.lastCode("Mail to me@work.example"));
        // Confirm is enabled once the mail code field is filled.
        assertTrue(auth.findViewById(R.id.iv_authmail_confirm).isEnabled());
        auth.findViewById(R.id.iv_authmail_confirm).performClick();
        Backend.await("auth screen closes", auth::isFinishing);
        // Both the auth screen and the old Home are destroyed, so the Home built next loads the
        // user again.
        screen.pause().stop().destroy();
        home.destroy();

        // The next start of Home reads the user from the server and shows the badge.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        again.get().findViewById(R.id.rb_home_user).performClick();
        TextView status = again.get().findViewById(R.id.tv_user_center_auth);
        // The badge changes only after the user info comes back from the server.
        Backend.await("authenticated", () -> "已认证".equals(status.getText().toString()));
        assertEquals("me@work.example", AppCache.getUserInfo().email);
        again.pause().stop().destroy();
    }

    @Test
    public void sendingNeedsTheImageCodeAndAWrongMailCodeIsRefused() throws Exception {
        AuthActivity auth = openMailForm("13900006102");
        // Turned: the mail form comes back alone, with a new image code, and no type choice over it.
        String captcha = "Captcha for device " + AppUtils.getDeviceId(auth);
        // Counted before the recreate, so only an image code made by the recreated form satisfies
        // the wait.
        int before = Backend.count(captcha);
        screen.recreate();
        auth = screen.get();
        // A single child in the content frame means the type choice was not restored over the
        // form.
        assertEquals(1, ((ViewGroup) auth.findViewById(R.id.fl_auth_content)).getChildCount());
        Backend.await("image code", () -> Backend.count(captcha) > before);
        TextView send = auth.findViewById(R.id.ttv_authmail_code);
        ((EditText) auth.findViewById(R.id.et_authmail_mail)).setText("other@work.example");
        // Sending without an image code gives a toast and leaves the button enabled.
        send.performClick();
        Backend.await("asked for the image code", () -> "请输入图片验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());

        ((EditText) auth.findViewById(R.id.et_authmail_img_code)).setText(imageCode(auth));
        send.performClick();
        Backend.await("countdown", () -> send.getText().toString().endsWith("″"));
        // The wrong code is made to differ from the real one: "0000", unless the real code is
        // "0000", in which case "1111".
        String wrong = "0000".equals(Backend.lastCode("Mail to other@work.example")) ? "1111" : "0000";
        ((EditText) auth.findViewById(R.id.et_authmail_code)).setText(wrong);
        auth.findViewById(R.id.iv_authmail_confirm).performClick();
        Backend.await("refused", () -> "邮箱验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the auth screen open.
        assertFalse(auth.isFinishing());
        screen.pause().stop().destroy();
        home.destroy();
    }
}
