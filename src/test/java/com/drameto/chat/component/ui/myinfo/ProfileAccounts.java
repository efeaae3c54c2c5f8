package com.drameto.chat.component.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Profile tests' steps: a new account logged in on the app's screens, Home's Me tab; the next screen. */
public final class ProfileAccounts {
    private ProfileAccounts() {
    }

    /** A new account (Accounts.register) logged in on the login screen, Home open on its Me tab. */
    public static ActivityController<HomeActivity> homeMeTab(String phone) {
        Backend.start();
        Accounts.register(phone);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                Accounts.logInOnScreen(phone, Accounts.PASSWORD)).setup();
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
