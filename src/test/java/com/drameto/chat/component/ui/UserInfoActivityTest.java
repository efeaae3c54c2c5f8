package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: another user's profile, report, blacklist and the match result screen. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private ActivityController<? extends Activity> screen;
    private ActivityController<ReportActivity> report;

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : new ActivityController<?>[]{screen, report}) {
            if (c != null) {
                c.pause().stop().destroy();
            }
        }
    }

    private UserInfoActivity profile(ChatPeer other) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.launch(host, other.userInfo());
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        screen = c;
        return c.get();
    }

    private static void moreItem(UserInfoActivity activity, int id) {
        activity.findViewById(R.id.iv_userinfo_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    @Test
    public void profileShowsTheUserAndAReportReachesTheServer() throws Exception {
        Backend.start();
        ChatPeer me = ChatPeer.appUser("13900004401", "我");
        ChatPeer other = ChatPeer.register("13900004402", "被举报的人");
        UserInfoActivity activity = profile(other);
        assertEquals("被举报的人", ((TextView) activity.findViewById(R.id.tv_userinfo_nickname)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.iv_userinfo_old)).getText().toString().endsWith("岁"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_chat).getVisibility());

        moreItem(activity, R.id.tv_popup_report);
        Intent next = shadowOf(activity).getNextStartedActivity();
        report = Robolectric.buildActivity(ReportActivity.class, next).setup();
        ReportActivity form = report.get();
        form.findViewById(R.id.pll_report_type).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView types = (RecyclerView) form.findViewById(R.id.rv_report_type);
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("语言攻击", ((TextView) form.findViewById(R.id.tv_report_type)).getText().toString());
        assertNull(form.findViewById(R.id.rv_report_type));

        ((EditText) form.findViewById(R.id.et_report_msg)).setText("rude words");
        form.findViewById(R.id.tv_submite).performClick();
        Backend.await("report sent", form::isFinishing);
        assertEquals("举报成功，我们会快速处理", ShadowToast.getTextOfLatestToast());
        // The server prints each report it keeps.
        String line = "Report from " + me.id + " about " + other.id;
        @SuppressWarnings("unchecked")
        List<String> printed = (List<String>) System.getProperties().get("test.server.output");
        synchronized (printed) {
            assertTrue(printed.stream().anyMatch(l -> l.startsWith(line) && l.contains("\"type\":1")
                    && l.contains("rude words")));
        }
    }

    @Test
    public void blacklistRemovesTheFriendAndKeepsThemApart() throws Exception {
        Backend.start();
        ChatPeer me = ChatPeer.appUser("13900004411", "我");
        ChatPeer other = ChatPeer.register("13900004412", "拉黑的人");
        ChatPeer.ok(me.call("greet", "friendId", other.id));
        FriendBean friend = new FriendBean(other.userInfo());
        ChatPeer.offMain(() -> {
            FriendService.addFriend(friend);
            return null;
        });
        UserInfoActivity activity = profile(other);

        moreItem(activity, R.id.tv_popup_black);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Backend.await("blacklisted", activity::isFinishing);
        Backend.await("friend gone", () -> ChatPeer.offMain(() -> FriendService.getFriend(other.id)) == null);
        assertEquals("对方暂时无法接收消息", other.call("greet", "friendId", me.id).get("msg").getAsString());
    }

    @Test
    public void matchResultSaysHelloAndOpensTheChat() throws Exception {
        Backend.start();
        ChatPeer me = ChatPeer.appUser("13900004421", "我");
        ChatPeer other = ChatPeer.register("13900004422", "匹配到的人");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMatchActivity.start(host, other.userInfo());
        ActivityController<ChatMatchActivity> c = Robolectric.buildActivity(ChatMatchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        screen = c;
        assertEquals("匹配到的人", ((TextView) c.get().findViewById(R.id.tv_night_user_nick)).getText().toString());

        c.get().findViewById(R.id.iv_say_hello).performClick();
        assertEquals(ChatActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        Backend.await("greeted", () -> me.call("getChatStatus").getAsJsonObject("data").get("matchNum").getAsInt() == 4);
    }
}
