package com.drameto.chat.component.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.LoginActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Profile tests' accounts: made by the stand-in's second-device client, logged in on the app's screens. */
public final class ProfileAccounts {
    public static final String PASSWORD = "secret-123";

    private ProfileAccounts() {
    }

    /** Logs in through LoginActivity; returns the intent of the screen it opens (Home). */
    public static Intent login(String phone, String password) {
        AppCache.setSessionKey("");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.iv_login).performClick();
        Intent[] next = new Intent[1];
        Backend.await("home after login", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        c.pause().stop().destroy();
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A new account (PASSWORD, nickname "u" + last four digits) logged in, Home open on its Me tab. */
    public static ActivityController<HomeActivity> homeMeTab(String phone) throws Exception {
        Backend.start();
        Accounts.register(phone, PASSWORD);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, login(phone, PASSWORD)).setup();
        c.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("Me tab", () -> c.get().findViewById(R.id.rl_user_center_user) != null);
        return c;
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }
}
