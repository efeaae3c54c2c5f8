/*
 * Covers the screens that lead into a chat (a search card in Home, a user profile, a match result)
 * and the profile's report and blacklist actions, with ChatPeer users on the test backend. Each
 * screen is launched from a plain host Activity: the started intent is read back with
 * getNextStartedActivity and built with setup. Every controller built through open goes into
 * screens, and tearDown closes them after the test. What the UI shows is checked against server
 * state read through Accounts.call and ChatPeer.envelope. One example is greetsLeft, the day's
 * remaining greet count.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.model.bean.http.SearchBean;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starting a chat from a search card or a profile (greet, auth rule, quota), the
 * profile with report and blacklist, and the match result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Controllers opened during a test, in opening order; tearDown pauses, stops and destroys each
     * one.
     */
    private final List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Takes the next intent that from started, so each started intent is opened only once, and
     * registers the controller for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Activity from) {
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        screens.add(c);
        return c.get();
    }

    private UserInfoActivity profile(ChatPeer other) {
        // A bare Activity acts as the caller of launch so that the intent it starts can be read
        // back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.launch(host, other.userInfo());
        return open(UserInfoActivity.class, host);
    }

    /**
     * RecyclerView makes view holders only during layout, so the list is measured and laid out at
     * a fixed 480x800 before a row is looked up by its adapter position.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int greetsLeft(Accounts user) {
        // matchNum from the server's chat status; the tests expect 4 after one greet and a refused
        // greet after five.
        return user.call("getChatStatus").getAsJsonObject("data").get("matchNum").getAsInt();
    }

    private static void moreItem(UserInfoActivity activity, int id) {
        // The more button opens a popup window, and the wanted item is clicked inside the latest
        // popup that Robolectric tracked on the application.
        activity.findViewById(R.id.iv_userinfo_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void chatButtonOnASearchCardGreetsThenOpensTheChat() throws Exception {
        Backend.start();
        Accounts me = new ChatPeer("13900004301", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004302", "搜索到的人");
        // A SearchBean is cached before Home is built, and the test then waits for Home's
        // rv_message list to show the found user's row.
        AppCache.setSearchBean(new SearchBean());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        screens.add(home);
        RecyclerView rv = (RecyclerView) home.get().findViewById(R.id.rv_message);
        Backend.await("search results", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertEquals("搜索到的人", text(row(rv, 0), R.id.tv_search_item_nickname));

        row(rv, 0).findViewById(R.id.iv_search_item_chat).performClick();
        // The chat opens only after the greet's answer arrives, so the started activity is polled
        // for.
        Backend.await("chat opened", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // The tap used one greet at the server.
        assertEquals(4, greetsLeft(me));
        assertEquals(other.id, AppCache.getTempUserInfo().getId());
        // The tap also sent the card's user a friend request, which they can agree to.
        Backend.await("friend request", () -> other.envelope("agreeApply", "applyUserId", me.id, "operate", 0).get("code").getAsInt() == 200);
    }

    @Test
    public void anUnverifiedUserGetsTheAuthDialogForAVerifiedOne() throws Exception {
        Backend.start();
        new ChatPeer("13900004311", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004312", "已认证");
        // Makes the other user verified through work mail: an image code for their device, a mail
        // code sent with it, then the mailed code confirmed, each code read with Backend.lastCode.
        other.call("getPngImg");
        String captcha = Backend.lastCode("Captcha for device " + other.device);
        other.call("sendAuthEmail", "address", "b4312@work.example", "code", captcha);
        other.call("authMail", "address", "b4312@work.example", "code", Backend.lastCode("Mail to b4312@work.example"));

        UserInfoActivity activity = profile(other);
        activity.findViewById(R.id.ll_chat).performClick();
        // The auth dialog shows at once on the click, with no server wait, and no chat activity is
        // started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("为了维护良好的交友环境，请您完成企业认证后再开始聊天", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whenTodaysGreetsAreUsedUpTheQuotaDialogShows() throws Exception {
        Backend.start();
        Accounts me = new ChatPeer("13900004321", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004322", "对方");
        ChatPeer someone = new ChatPeer("13900004323", "别人");
        // Five greets to a third user use up this user's greets for the day, so the chat button on
        // the other profile is refused.
        for (int i = 0; i < 5; i++) {
            me.call("greet", "friendId", someone.id);
        }
        UserInfoActivity activity = profile(other);
        activity.findViewById(R.id.ll_chat).performClick();
        Backend.await("quota dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The refusal shows both a dialog and a toast, and their wording differs slightly.
        assertEquals("今天打招呼的名额使用完毕，明天再来吧", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        assertEquals("今日打招呼名额使用完毕，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheUserAndAReportReachesTheServer() throws Exception {
        Backend.start();
        Accounts me = new ChatPeer("13900004401", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004402", "被举报的人");
        UserInfoActivity activity = profile(other);
        assertEquals("被举报的人", text(activity.getWindow().getDecorView(), R.id.tv_userinfo_nickname));
        // Only the unit suffix of the age is checked, not the number.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.iv_userinfo_old).endsWith("岁"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_chat).getVisibility());

        moreItem(activity, R.id.tv_popup_report);
        ReportActivity form = open(ReportActivity.class, activity);
        form.findViewById(R.id.pll_report_type).performClick();
        // Runs the posted main-thread work so the type list appears before a row is picked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the type 语言攻击, which the report sends as type 1, as the server output
        // check below expects.
        row((RecyclerView) form.findViewById(R.id.rv_report_type), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("语言攻击", text(form.getWindow().getDecorView(), R.id.tv_report_type));
        // The type list is gone once a type has been chosen.
        assertNull(form.findViewById(R.id.rv_report_type));

        ((EditText) form.findViewById(R.id.et_report_msg)).setText("rude words");
        form.findViewById(R.id.tv_submite).performClick();
        // The report screen finishes only after the server has accepted the report.
        Backend.await("report sent", form::isFinishing);
        assertEquals("举报成功，我们会快速处理", ShadowToast.getTextOfLatestToast());
        // The server prints each report it keeps.
        String line = "Report from " + me.id + " about " + other.id;
        @SuppressWarnings("unchecked")
        List<String> printed = (List<String>) System.getProperties().get("test.server.output");
        // The scan holds the list's own lock, so lines added while it runs cannot break the
        // stream.
        synchronized (printed) {
            assertTrue(printed.stream().anyMatch(l -> l.startsWith(line) && l.contains("\"type\":1") && l.contains("rude words")));
        }
    }

    @Test
    public void blacklistRemovesTheFriendAndKeepsThemApart() throws Exception {
        Backend.start();
        Accounts me = new ChatPeer("13900004411", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004412", "拉黑的人");
        // Makes the two users friends both at the server and in the local friend table;
        // FriendService runs off the main thread through ChatPeer.offMain.
        me.call("greet", "friendId", other.id);
        FriendBean friend = new FriendBean(other.userInfo());
        ChatPeer.offMain(() -> {
            FriendService.addFriend(friend);
            return null;
        });
        UserInfoActivity activity = profile(other);

        moreItem(activity, R.id.tv_popup_black);
        // Confirms the blacklist in the dialog that the menu item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Backend.await("blacklisted", activity::isFinishing);
        // The local friend row is deleted asynchronously, so the lookup is polled until it returns
        // null.
        Backend.await("friend gone", () -> ChatPeer.offMain(() -> FriendService.getFriend(other.id)) == null);
        // After the blacklist the server refuses the other user's greet with this message.
        assertEquals("对方暂时无法接收消息", other.envelope("greet", "friendId", me.id).get("msg").getAsString());
    }

    @Test
    public void matchResultSaysHelloAndOpensTheChat() throws Exception {
        Backend.start();
        Accounts me = new ChatPeer("13900004421", "我").logIntoApp();
        ChatPeer other = new ChatPeer("13900004422", "匹配到的人");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMatchActivity.start(host, other.userInfo());
        ChatMatchActivity match = open(ChatMatchActivity.class, host);
        assertEquals("匹配到的人", text(match.getWindow().getDecorView(), R.id.tv_night_user_nick));

        match.findViewById(R.id.iv_say_hello).performClick();
        // The chat opens right away on the click, while the greet is counted at the server later
        // and is polled for.
        assertEquals(ChatActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        Backend.await("greeted", () -> greetsLeft(me) == 4);
    }
}
