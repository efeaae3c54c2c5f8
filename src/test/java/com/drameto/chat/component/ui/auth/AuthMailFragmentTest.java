package com.drameto.chat.component.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.myinfo.ProfileAccounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 19: work e-mail authentication from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthMailFragmentTest {

    @Test
    public void workMailAuthenticatesTheUser() throws Exception {
        Backend.start();
        ProfileAccounts.register("13900006101");
        ActivityController<HomeActivity> hc = ProfileAccounts.homeMeTab("13900006101");
        HomeActivity home = hc.get();
        assertEquals("未认证", ((TextView) home.findViewById(R.id.tv_user_center_auth)).getText().toString());
        home.findViewById(R.id.ll_user_center_auth).performClick();
        Intent authIntent = ProfileAccounts.next(home, AuthActivity.class);
        hc.pause().stop();

        ActivityController<AuthActivity> ac = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
        AuthActivity auth = ac.get();
        auth.findViewById(R.id.ll_authbymail).performClick();
        Backend.await("image code", () -> auth.findViewById(R.id.iv_authmail_img_code) != null
                && ((ImageView) auth.findViewById(R.id.iv_authmail_img_code)).getDrawable() != null);
        TextView send = auth.findViewById(R.id.ttv_authmail_code);
        ((EditText) auth.findViewById(R.id.et_authmail_mail)).setText("me@work.example");
        ((EditText) auth.findViewById(R.id.et_authmail_img_code))
                .setText(Backend.lastCode("Captcha for device " + AppUtils.getDeviceId(auth)));
        send.performClick();
        Backend.await("countdown", () -> send.getText().toString().endsWith("″"));
        assertFalse(send.isEnabled());
        ((EditText) auth.findViewById(R.id.et_authmail_code)).setText(Backend.lastCode("Mail to me@work.example"));
        assertTrue(auth.findViewById(R.id.iv_authmail_confirm).isEnabled());
        auth.findViewById(R.id.iv_authmail_confirm).performClick();
        Backend.await("auth screen closes", auth::isFinishing);
        ac.pause().stop().destroy();
        hc.destroy();

        // The next start of Home reads the user from the server and shows the badge.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        again.get().findViewById(R.id.rb_home_user).performClick();
        TextView status = again.get().findViewById(R.id.tv_user_center_auth);
        Backend.await("authenticated", () -> "已认证".equals(status.getText().toString()));
        assertEquals("me@work.example", AppCache.getUserInfo().email);
        again.pause().stop().destroy();
    }
}
