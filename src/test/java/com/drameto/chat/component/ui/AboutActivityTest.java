/*
 * Robolectric tests of the About screen. The first signs in, opens About from the Me tab and
 * checks the version label. It then checks that the version row starts no activity and that the
 * protocol row opens the in-app web screen with its title and address. The second starts the
 * protocol screen through ProtocolActivity.start and checks its title and its text against the
 * app's string resource.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.web.WebActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheProtocolPageInTheAppsBrowser() throws Exception {
        Backend.start();
        Accounts.register("13900007031").logIntoApp();
        Intent intent = SignIn.fromMeTab(R.id.ll_user_center_about);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        assertEquals("版本 V1.0.0", ((TextView) about.get().findViewById(R.id.tv_about_version)).getText().toString());
        about.get().findViewById(R.id.rl_setting_version).performClick();
        // Clicking the version row starts no activity right away; idling then runs any work the
        // click posted.
        assertNull(shadowOf(about.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        about.get().findViewById(R.id.rl_setting_protocol).performClick();
        Intent next = shadowOf(about.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, next).setup();
        assertEquals("用户协议", web.get().getTitle().toString());
        // The page is the WebView placed as the container's first child; its shadow records the
        // last address loaded.
        WebView page = (WebView) ((FrameLayout) web.get().findViewById(R.id.fl_web_container)).getChildAt(0);
        assertEquals("https://site.example/#/mabout", shadowOf(page).getLastLoadedUrl());
        // Torn down in reverse order of creation: the web screen first, then About.
        web.pause().stop().destroy();
        about.pause().stop().destroy();
    }

    @Test
    public void theProtocolScreenShowsTheTextFromItsOwnStart() {
        // No backend or sign-in here; only the protocol screen's own start helper is exercised.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        ProtocolActivity.start(about.get());
        Intent intent = shadowOf(about.get()).getNextStartedActivity();
        ActivityController<ProtocolActivity> protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup();
        assertEquals("用户协议", protocol.get().getTitle().toString());
        // Compared with the string resource rather than a literal, so this holds whatever the text
        // says.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_protocol),
                ((TextView) protocol.get().findViewById(R.id.tv_protocol)).getText().toString());
        protocol.pause().stop().destroy();
        about.pause().stop().destroy();
    }
}
