package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drameto.chat.R;
import com.drameto.fundation.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loggedOutShowsLoginAndRegisterAndOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.GONE, splash.findViewById(R.id.tv_splash_version).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash_login_register).getVisibility());

        splash.findViewById(R.id.iv_login).performClick();
        // ButterKnife's click debounce is re-enabled by a task on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
