/*
 * Checks Splash in both session states. Logged out, with the permissions listed in PermissionUtils
 * granted up front, it hides the version and shows login and register, and the login button opens
 * LoginActivity. Logged in, it shows the version and hides the buttons. After a delay it fetches
 * the chat status and opens Home, finishing itself.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.PermissionUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loggedOutShowsLoginAndRegisterAndOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        // An empty session key is the logged-out state Splash is tested in here.
        AppCache.setSessionKey("");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        assertEquals(View.GONE, splash.findViewById(R.id.tv_splash_version).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash_login_register).getVisibility());

        splash.findViewById(R.id.iv_login).performClick();
        // ButterKnife's click debounce is re-enabled by a task on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Taken after the idle, so any start Splash posts to the main looper is already queued.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void loggedInShowsVersionFetchesChatStatusAndOpensHome() throws Exception {
        Backend.start();
        Accounts.register("13900001001").logIntoApp();
        // Cleared so that a non-null chat status afterwards shows Splash fetched it, not a value
        // left from the login.
        AppCache.setChatStatus(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        TextView version = splash.findViewById(R.id.tv_splash_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        // The exact label text Splash shows for the version.
        assertEquals("版本 V1.0.0", version.getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_splash_login_register).getVisibility());

        // Advances the main looper clock by 1.5 seconds so Splash's delayed tasks due by then run.
        // The start of Home is still awaited afterwards, since it depends on the backend's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Backend.await("Home opened", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppCache.getChatStatus());
        // Splash finishes itself once Home is started.
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
    }
}
