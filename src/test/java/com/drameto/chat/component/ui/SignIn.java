package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.testing.Backend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Makes an account on the stand-in from another device and leaves the app logged in as it. */
final class SignIn {
    private static final String BASE = "http://chat-server.example:19999/user/";
    private static final String DEVICE = "misc-test-device";
    private static final String PASSWORD = "password1";

    private SignIn() {
    }

    static void as(String phone) throws Exception {
        // Taps are debounced until the main looper runs again; a test that ended right after a tap
        // had its looper reset, so taps start enabled here as in a new process.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // A new user on this device: no friends or messages left by earlier ones (off the main
        // thread, as Room wants).
        Thread clear = new Thread(() -> AppDbDataBase.getInstance().clearAllTables());
        clear.start();
        clear.join();
        JsonObject login = call("login", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}");
        if (login.get("code").getAsInt() != 200) {
            call("getPngImg", null);
            String captcha = "\"imgCode\":\"" + Backend.lastCode("Captcha for device " + DEVICE) + "\"";
            call("checkImgCode", "{" + captcha + "}");
            call("sendSms", "{\"phoneNum\":\"" + phone + "\"," + captcha + "}");
            call("register", "{\"phoneNum\":\"" + phone + "\",\"nickname\":\"m" + phone.substring(8) + "\",\"sex\":\"女\","
                    + "\"birthday\":\"1994-04-04\",\"password\":\"" + PASSWORD + "\",\"smsCode\":\""
                    + Backend.lastCode("SMS to " + phone) + "\"}");
            login = call("login", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}");
        }
        assertEquals(login.toString(), 200, login.get("code").getAsInt());
        LoginBean data = new Gson().fromJson(login.get("data"), LoginBean.class);
        AppCache.setSessionKey(data.sessionKey);
        AppCache.setUserInfo(new UserInfo(data.userData));
        AppCache.setChatStatus(new Gson().fromJson(call("getChatStatus", null, data.sessionKey).get("data"),
                GetChatStatusBean.class));
    }

    /** Opens Home's Me tab, taps the entry and returns the screen it starts; Home is left again. */
    static Intent fromMeTab(int entryId) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("the Me tab", () -> home.get().findViewById(entryId) != null);
        home.get().findViewById(entryId).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop().destroy();
        return next;
    }

    /** What the push client broadcasts to the app's receiver for a push of the given action. */
    static void push(String action, String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject call(String name, String json) throws IOException {
        return call(name, json, null);
    }

    private static JsonObject call(String name, String json, String sessionKey) throws IOException {
        Request.Builder request = new Request.Builder().url(BASE + name).header("device_id", DEVICE);
        if (sessionKey != null) {
            request.header("session_key", sessionKey);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.get("application/json"), json));
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
