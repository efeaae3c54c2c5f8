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
import com.drameto.chat.testing.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Accounts for the profile tests: registered over HTTP by a tiny client (as another device would),
 * then logged in through the app's own login screen.
 */
public final class ProfileAccounts {
    public static final String PASSWORD = "secret-123";
    private static final String DEVICE = "profile-test-device";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private ProfileAccounts() {
    }

    public static JsonObject call(String name, String json, String session) throws Exception {
        Request.Builder b = new Request.Builder()
                .url("http://chat-server.example:19999/user/" + name)
                .header("device_id", DEVICE);
        if (session != null) {
            b.header("session_key", session);
        }
        if (json == null) {
            b.get();
        } else {
            b.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response r = HTTP.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Registers phone with PASSWORD, nickname "Nick" + last digits, born 1990-05-06. */
    public static void register(String phone) throws Exception {
        call("getPngImg", null, null);
        String captcha = Backend.lastCode("Captcha for device " + DEVICE);
        ok(call("checkImgCode", "{\"imgCode\":\"" + captcha + "\"}", null));
        ok(call("sendSms", "{\"phoneNum\":\"" + phone + "\",\"imgCode\":\"" + captcha + "\"}", null));
        String sms = Backend.lastCode("SMS to " + phone);
        ok(call("register", "{\"phoneNum\":\"" + phone + "\",\"nickname\":\"Nick" + phone.substring(7)
                + "\",\"sex\":\"女\",\"birthday\":\"1990-05-06\",\"password\":\"" + PASSWORD
                + "\",\"smsCode\":\"" + sms + "\"}", null));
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

    /** Logs in and opens Home on its Me tab. */
    public static ActivityController<HomeActivity> homeMeTab(String phone) {
        Intent home = login(phone, PASSWORD);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, home).setup();
        c.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("Me tab", () -> c.get().findViewById(R.id.rl_user_center_user) != null);
        return c;
    }

    public static void ok(JsonObject reply) {
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }
}
