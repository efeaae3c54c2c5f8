/*
 * Covers two ways a session ends and checks that both reach the same logged-out state. In the
 * first, the account logs in again outside the app while the app still holds its key, and Home
 * then shows a relogin dialog with no cancel button. In the second, the Me tab's logout asks
 * first: cancel keeps the session and sure ends it. assertLoggedOutOnSplash checks the cache, that
 * the screen finishes, and that Splash reopens offering login and register.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The session ends: the server forgets it (relogin dialog), or the user logs out on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Test
    public void loginElsewhereEndsTheSessionAndTheReloginDialogLogsOut() throws Exception {
        Backend.start();
        Accounts me = Accounts.register("13900001005", "password5").logIntoApp();
        // A second login for the same account, made outside the app, after which the app's stored
        // session is expected to be refused.
        me.login();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        // The latest dialog must both be a CommonDialog and be showing; the wait goes on until
        // both hold.
        Backend.await("relogin dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录失效，请重新登录！", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Cancel is hidden, so confirming is the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_sure).performClick();

        assertLoggedOutOnSplash(home.get());
        home.pause().stop().destroy();
    }

    @Test
    public void logoutFromTheMeTabAsksFirstThenLandsOnSplash() throws Exception {
        Backend.start();
        Accounts.register("13900001006", "password6").logIntoApp();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("Me tab", () -> home.get().findViewById(R.id.ll_user_center_logout) != null);

        home.get().findViewById(R.id.ll_user_center_logout).performClick();
        // Cancelling the first confirmation starts nothing and leaves the session key in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertFalse(AppCache.getSessionKey().isEmpty());

        // Runs pending main-looper tasks before the second tap, so a click guard reset by a posted
        // task lets the tap through.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.ll_user_center_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_sure).performClick();

        assertLoggedOutOnSplash(home.get());
        home.pause().stop().destroy();
    }

    /**
     * The shared end state: an empty key, no user id, the given screen finishing, and a Splash
     * built from the started intent showing login and register.
     */
    private static void assertLoggedOutOnSplash(Activity from) {
        assertEquals("", AppCache.getSessionKey());
        // getUserInfo still returns an object after logout, since only its id is expected to be
        // null.
        assertNull(AppCache.getUserInfo().getId());
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.ll_splash_login_register).getVisibility());
        splash.pause().stop().destroy();
    }
}
