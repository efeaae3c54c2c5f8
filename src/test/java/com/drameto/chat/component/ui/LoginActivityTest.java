/*
 * Drives the login screen against the test backend. A registered account logs in from Splash and
 * reaches Home. A wrong password leaves the app logged out with the server's refusal shown as a
 * toast. The login button stays disabled with a seven-character password or a ten-digit phone and
 * is enabled once both are valid. The type helper fills both fields and returns the button, and
 * each test tears its activities down through pause, stop and destroy.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before each test. An empty session key and no chat status put AppCache in the
     * logged-out state, whatever an earlier test in the same JVM left there.
     */
    @Before
    public void loggedOut() {
        Backend.start();
        AppCache.setSessionKey("");
        AppCache.setChatStatus(null);
    }

    @Test
    public void logsInFromSplashAndOpensHome() throws Exception {
        Accounts.register("13900001002", "password2");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.iv_login).performClick();
        // LoginActivity is built from the very intent Splash started, extras included.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();

        View button = type(login.get(), "13900001002", "password2");
        assertTrue(button.isEnabled());
        button.performClick();
        // Waits until an activity start is queued. peek does not consume it, so it is still there
        // for getNextStartedActivity below.
        Backend.await("Home opened", () -> shadowOf(login.get()).peekNextStartedActivity() != null);

        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppCache.getSessionKey().isEmpty());
        assertEquals("u1002", AppCache.getUserInfo().nickname);
        assertNotNull(AppCache.getChatStatus());
        assertTrue(login.get().isFinishing());
        // Splash finishing too shows that a successful login also closes the screen that opened
        // Login.
        assertTrue(splash.get().isFinishing());
        login.pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Accounts.register("13900001003", "password3");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        type(login.get(), "13900001003", "wrongpass").performClick();
        // The toast must carry the server's message text exactly.
        Backend.await("refusal shown", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // The key is still the empty value set in loggedOut, so no session was stored.
        assertEquals("", AppCache.getSessionKey());
        login.pause().stop().destroy();
    }

    @Test
    public void buttonStaysDisabledUntilPhoneIsValidAndPasswordHasEightCharacters() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        // Each pair changes one input from the valid case: first a seven-character password, then
        // a ten-digit phone; the last pair has both valid.
        assertFalse(type(login.get(), "13900001004", "passwd7").isEnabled());
        assertFalse(type(login.get(), "1390000100", "password").isEnabled());
        assertTrue(type(login.get(), "13900001004", "password").isEnabled());
        login.pause().stop().destroy();
    }

    /**
     * Sets both fields without clicking, so callers can check the button's enabled state before
     * deciding to press it.
     */
    private static View type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        return login.findViewById(R.id.iv_login);
    }
}
