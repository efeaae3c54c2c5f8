package com.drameto.chat.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.LoginActivity;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * One account of the stand-in, made from the test's side as a second device makes it: registered
 * (image captcha, SMS code, register) and logged in over HTTP. It calls the API and the object store
 * with its session, and logs into the app as the app's user; the app's login screen is driven here too.
 */
public class Accounts {
    public static final String PASSWORD = "password1";
    private static final String SERVER = "http://chat-server.example:19999/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public final String phone;
    public String password;
    /** The device_id of this account's calls: the stand-in keeps an image captcha per device. */
    public final String device;
    public String id;
    public String sessionKey;

    /** Registers the phone (born 1995-05-05) from a device of its own and logs it in. */
    protected Accounts(String phone, String password, String nickname, String sex) {
        this.phone = phone;
        this.password = password;
        this.device = "device-" + phone;
        call("getPngImg");
        String captcha = Backend.lastCode("Captcha for device " + device);
        call("checkImgCode", "imgCode", captcha);
        call("sendSms", "phoneNum", phone, "imgCode", captcha);
        call("register", "phoneNum", phone, "nickname", nickname, "sex", sex, "birthday", "1995-05-05",
                "password", password, "smsCode", Backend.lastCode("SMS to " + phone));
        login();
    }

    /** A new account with the password "password1", nickname "u" and the phone's last four digits, 男. */
    public static Accounts register(String phone) {
        return register(phone, PASSWORD);
    }

    /** A new account with nickname "u" and the phone's last four digits, 男. */
    public static Accounts register(String phone, String password) {
        return new Accounts(phone, password, "u" + phone.substring(7), "男");
    }

    /** Logs in from this device, ending any other session of the account (the app's too); the login data. */
    public JsonObject login() {
        JsonObject data = call("login", "phoneNum", phone, "password", password).getAsJsonObject("data");
        sessionKey = data.get("sessionKey").getAsString();
        id = data.getAsJsonObject("userData").get("id").getAsString();
        return data;
    }

    /**
     * Logs in over HTTP and keeps the session, user and chat status as the app's login screen does,
     * the local store empty as after a logout (no friends or messages of earlier users).
     */
    public Accounts logIntoApp() throws InterruptedException {
        // Off the main thread, as Room wants.
        Thread clear = new Thread(() -> AppDbDataBase.getInstance().clearAllTables());
        clear.start();
        clear.join();
        LoginBean login = GSON.fromJson(login(), LoginBean.class);
        AppCache.setSessionKey(login.sessionKey);
        AppCache.setUserInfo(login.userData);
        AppCache.setChatStatus(GSON.fromJson(call("getChatStatus").get("data"), GetChatStatusBean.class));
        return this;
    }

    /**
     * Logs in on the app's login screen as its user does; returns the intent of the screen it opens,
     * checked to be Home.
     */
    public static Intent logInOnScreen(String phone, String password) {
        AppCache.setSessionKey("");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.iv_login).performClick();
        // The first login of a JVM starts the app's HTTP client cold; allow it up to three waits.
        for (int i = 0; ; i++) {
            try {
                Backend.await("home after login", () -> shadowOf(login).peekNextStartedActivity() != null);
                break;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        screen.pause().stop().destroy();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A new account logged in on the login screen, Home open on its Me tab. */
    public static ActivityController<HomeActivity> homeMeTab(String phone) {
        Backend.start();
        register(phone);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                logInOnScreen(phone, PASSWORD)).setup();
        c.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("Me tab", () -> c.get().findViewById(R.id.rl_user_center_user) != null);
        return c;
    }

    /** Calls user/name with this account's session: POST of keys and values, or GET without; the envelope must say 200. */
    public JsonObject call(String name, Object... keysAndValues) {
        return ok(envelope(name, keysAndValues));
    }

    /** The server's envelope for the call, whatever its code. */
    public JsonObject envelope(String name, Object... keysAndValues) {
        return envelope(device, sessionKey, name, keysAndValues.length == 0 ? null : body(keysAndValues));
    }

    /** The app's user as the server has it now (getUserInfo with the app's session). */
    public static JsonObject appUserOnServer() {
        return ok(envelope(null, AppCache.getSessionKey(), "getUserInfo", null)).getAsJsonObject("data");
    }

    /** This account's profile as the server has it now, as the app's UserInfo. */
    public UserInfo userInfo() {
        return GSON.fromJson(call("getUserInfo").get("data"), UserInfo.class);
    }

    /** Stores bytes under the object key with this account's upload token. */
    public void upload(String key, byte[] bytes) {
        String token = call("getUploadTokenByCall").getAsJsonObject("data").get("securityToken").getAsString();
        assertNotNull("upload of " + key, fetch(new Request.Builder().url(SERVER + "files/" + key).header("security_token", token)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()));
    }

    /** The bytes of an object, fetched through a signed URL of this account's token; null if there is none. */
    public byte[] download(String key) {
        JsonObject token = call("getUploadTokenByCall").getAsJsonObject("data");
        return fetch(new Request.Builder().url(SERVER + "files/" + key + "?token="
                + token.get("securityToken").getAsString() + "&expires=" + token.get("expiration").getAsLong()).build());
    }

    /** A black PNG picture of w by h pixels, to upload or to pick. */
    public static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** A JSON object of keys and values. */
    static JsonObject body(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 200, envelope.get("code").getAsInt());
        return envelope;
    }

    private static JsonObject envelope(String device, String sessionKey, String name, JsonObject body) {
        Request.Builder request = new Request.Builder().url(SERVER + "user/" + name);
        if (device != null) {
            request.header("device_id", device);
        }
        if (sessionKey != null) {
            request.header("session_key", sessionKey);
        }
        if (body != null) {
            request.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()));
        }
        return JsonParser.parseString(new String(fetch(request.build()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The body of the response, or null when its status is not a success. */
    private static byte[] fetch(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (IOException e) {
            throw new AssertionError(request.url() + " failed", e);
        }
    }
}
