package com.drameto.chat.component.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.LoginActivity;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeAfterLoginKeepsTabsInStepAndShowsTheUnreadDot() throws Exception {
        System.out.println("T start " + System.currentTimeMillis());
        Backend.start();
        Thread wipe = new Thread(() -> AppDbDataBase.getInstance().clearAllTables());
        wipe.start();
        wipe.join();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        register("13900003001", "主页一", "男", "1990-01-01");
        String peer = register("13900003002", "主页二", "女", "1992-02-02");
        JsonObject head = new JsonObject();
        head.addProperty("headImg", "head/peer-of-home.jpg");
        call(peer, "updateUserInfo", head);
        System.out.println("T registered " + System.currentTimeMillis());

        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = lc.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900003001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("password1");
        System.out.println("T login built " + System.currentTimeMillis());
        login.findViewById(R.id.iv_login).performClick();
        Backend.await("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = hc.get();
        System.out.println("T home built " + System.currentTimeMillis());

        // notifications are off while messages are accepted: the notice dialog asks to turn them on
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != null && notice.isShowing());
        assertEquals("开启通知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        notice.findViewById(R.id.dialog_sure).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        System.out.println("T dialog " + System.currentTimeMillis());

        assertEquals(View.INVISIBLE, home.vMessageUnRead.getVisibility());
        assertTrue(home.rbHomeNight.isChecked());
        home.rbHomeUser.performClick();
        assertEquals(2, home.vpHome.getCurrentItem());
        assertFalse(home.rbHomeNight.isChecked());
        home.vpHome.setCurrentItem(0);
        assertTrue(home.rbHomeNight.isChecked());
        assertFalse(home.rbHomeUser.isChecked());

        // the session set-up started the chat service; the host runs it and it logs in to the socket,
        // so a friend request from the peer arrives over the socket and lights the dot
        Intent[] service = new Intent[1];
        Backend.await("chat service started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (NettyService.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
            }
            return service[0] != null;
        });
        ServiceController<NettyService> sc = Robolectric.buildService(NettyService.class, service[0]).create().startCommand(0, 1);
        JsonObject apply = new JsonObject();
        apply.addProperty("friendId", AppCache.getUserInfo().getId());
        call(peer, "applyFriend", apply);
        Backend.await("unread dot", () -> home.vMessageUnRead.getVisibility() == View.VISIBLE);

        home.rbHomeMessage.performClick();
        assertEquals(1, home.vpHome.getCurrentItem());
        assertEquals(View.INVISIBLE, home.vMessageUnRead.getVisibility());

        sc.destroy();
        hc.pause().stop().destroy();
        lc.pause().stop().destroy();
    }

    // ---- a tiny HTTP client of the stand-in for the accounts the tests need ----
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String BASE = "http://chat-server.example:19999/user/";
    private static final String DEVICE = "home-test-device";

    static JsonObject call(String session, String name, JsonObject body) throws IOException {
        Request.Builder b = new Request.Builder().url(BASE + name).header("device_id", DEVICE);
        if (session != null) b.header("session_key", session);
        if (body != null) b.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (Response r = HTTP.newCall(b.build()).execute()) {
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(o.toString(), 200, o.get("code").getAsInt());
            return o;
        }
    }

    /** Registers the phone (password "password1") and returns its session key. */
    static String register(String phone, String nick, String sex, String birthday) throws IOException {
        call(null, "getPngImg", null);
        JsonObject c = new JsonObject();
        c.addProperty("imgCode", Backend.lastCode("Captcha for device " + DEVICE));
        call(null, "checkImgCode", c);
        c.addProperty("phoneNum", phone);
        call(null, "sendSms", c);
        JsonObject r = new JsonObject();
        r.addProperty("phoneNum", phone);
        r.addProperty("nickname", nick);
        r.addProperty("sex", sex);
        r.addProperty("birthday", birthday);
        r.addProperty("password", "password1");
        r.addProperty("smsCode", Backend.lastCode("SMS to " + phone));
        call(null, "register", r);
        return call(null, "login", r).getAsJsonObject("data").get("sessionKey").getAsString();
    }
}
