package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.model.bean.http.SearchBean;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: starting a chat from a search card or a profile, by the greet and auth rules. */
@RunWith(RobolectricTestRunner.class)
public class StartChatTest {
    private ActivityController<? extends Activity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static int greetsLeft(ChatPeer user) {
        return user.call("getChatStatus").getAsJsonObject("data").get("matchNum").getAsInt();
    }

    /** The other user's profile screen, opened as a search row opens it. */
    private UserInfoActivity profile(ChatPeer other) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.launch(host, other.userInfo());
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        screen = c;
        return c.get();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void chatButtonOnASearchCardGreetsThenOpensTheChat() throws Exception {
        Backend.start();
        ChatPeer me = ChatPeer.appUser("13900004301", "我");
        ChatPeer other = ChatPeer.register("13900004302", "搜索到的人");
        AppCache.setSearchBean(new SearchBean());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        screen = home;
        RecyclerView rv = (RecyclerView) home.get().findViewById(R.id.rv_message);
        Backend.await("search results", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("搜索到的人", ((TextView) card.findViewById(R.id.tv_search_item_nickname)).getText().toString());

        card.findViewById(R.id.iv_search_item_chat).performClick();
        Backend.await("chat opened", () -> {
            Intent next = shadowOf(home.get()).peekNextStartedActivity();
            return next != null && ChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(4, greetsLeft(me));
        assertEquals(other.id, AppCache.getTempUserInfo().getId());
    }

    @Test
    public void anUnverifiedUserGetsTheAuthDialogForAVerifiedOne() throws Exception {
        Backend.start();
        ChatPeer.appUser("13900004311", "我");
        ChatPeer other = ChatPeer.register("13900004312", "已认证");
        ChatPeer.ok(other.call("getPngImg"));
        String captcha = Backend.lastCode("Captcha for device peer-13900004312");
        ChatPeer.ok(other.call("sendAuthEmail", "address", "b4312@work.example", "code", captcha));
        ChatPeer.ok(other.call("authMail", "address", "b4312@work.example",
                "code", Backend.lastCode("Mail to b4312@work.example")));

        UserInfoActivity activity = profile(other);
        activity.findViewById(R.id.ll_chat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("为了维护良好的交友环境，请您完成企业认证后再开始聊天", dialogText(dialog));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whenTodaysGreetsAreUsedUpTheQuotaDialogShows() throws Exception {
        Backend.start();
        ChatPeer me = ChatPeer.appUser("13900004321", "我");
        ChatPeer other = ChatPeer.register("13900004322", "对方");
        ChatPeer someone = ChatPeer.register("13900004323", "别人");
        for (int i = 0; i < 5; i++) {
            ChatPeer.ok(me.call("greet", "friendId", someone.id));
        }

        UserInfoActivity activity = profile(other);
        activity.findViewById(R.id.ll_chat).performClick();
        Backend.await("quota dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("今天打招呼的名额使用完毕，明天再来吧", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals("今日打招呼名额使用完毕，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
