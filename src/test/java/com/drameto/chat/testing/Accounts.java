package com.drameto.chat.testing;

import static org.junit.Assert.assertEquals;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A second device's HTTP client of the stand-in: makes accounts and logs them in. */
public final class Accounts {
    private static final String BASE = "http://chat-server.example:19999/user/";
    private static final String DEVICE = "accounts-test-device";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Accounts() {
    }

    /** Registers phone with password (captcha, SMS code, register) and returns the phone. */
    public static String register(String phone, String password) throws IOException {
        call("getPngImg", null, null);
        call("checkImgCode", "{\"imgCode\":\"" + Backend.lastCode("Captcha for device " + DEVICE) + "\"}", null);
        call("sendSms", "{\"phoneNum\":\"" + phone + "\",\"imgCode\":\"" + Backend.lastCode("Captcha for device " + DEVICE) + "\"}", null);
        call("register", "{\"phoneNum\":\"" + phone + "\",\"nickname\":\"u" + phone.substring(7) + "\",\"sex\":\"男\","
                + "\"birthday\":\"1995-05-05\",\"password\":\"" + password + "\",\"smsCode\":\""
                + Backend.lastCode("SMS to " + phone) + "\"}", null);
        return phone;
    }

    /** Logs in from this device (ending any other session of the user); returns the session key. */
    public static String login(String phone, String password) throws IOException {
        return loginData(phone, password).get("sessionKey").getAsString();
    }

    /** Logs in over HTTP and stores the session, user and chat status as the app's login screen does. */
    public static void logIntoApp(String phone, String password) throws IOException {
        LoginBean login = new Gson().fromJson(loginData(phone, password), LoginBean.class);
        AppCache.setSessionKey(login.sessionKey);
        AppCache.setUserInfo(new UserInfo(login.userData));
        AppCache.setChatStatus(new Gson().fromJson(call("getChatStatus", null, login.sessionKey).get("data"),
                GetChatStatusBean.class));
    }

    private static JsonObject loginData(String phone, String password) throws IOException {
        return call("login", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + password + "\"}", null)
                .getAsJsonObject("data");
    }

    /** Calls user/name (POST with json, or GET when json is null); the envelope must say 200. */
    public static JsonObject call(String name, String json, String sessionKey) throws IOException {
        Request.Builder request = new Request.Builder().url(BASE + name).header("device_id", DEVICE);
        if (sessionKey != null) {
            request.header("session_key", sessionKey);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.get("application/json"), json));
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(name + ": " + envelope, 200, envelope.get("code").getAsInt());
            return envelope;
        }
    }
}
