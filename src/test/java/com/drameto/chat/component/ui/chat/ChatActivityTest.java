package com.drameto.chat.component.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Job 11: the chat screen against the stand-in server, the other user being a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ServiceController<NettyService> socket;
    private ActivityController<ChatActivity> chat;
    private ChatPeer me;
    private ChatPeer other;

    /** The app logged in as a new user with its chat socket up; the other user online too. */
    private void logIn(String myPhone, String otherPhone) throws Exception {
        Backend.start();
        me = ChatPeer.appUser(myPhone, "我");
        other = ChatPeer.register(otherPhone, "对方").connect();
        socket = ChatPeer.startAppSocket();
    }

    /** Opens the chat as a search row does: the user goes to the temp slot, then startWithUser. */
    private ChatActivity openChat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppCache.setTempUserInfo(other.userInfo());
        ChatActivity.startWithUser(host, AppCache.getTempUserInfo());
        Intent intent = shadowOf(host).getNextStartedActivity();
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chat.get();
    }

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (socket != null) {
            socket.destroy();
        }
        if (other != null) {
            other.close();
        }
    }

    private static RecyclerView rows(ChatActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_message);
    }

    private static View row(ChatActivity activity, int position) {
        RecyclerView rv = rows(activity);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void sendText(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.toolbox_et_message)).setText(text);
        activity.findViewById(R.id.toolbox_btn_send).performClick();
    }

    private MsgBean stored(int index) {
        List<MsgBean> all = ChatPeer.offMain(() -> MessageService.getMessagesByFriend(other.id));
        return all.size() > index ? all.get(index) : null;
    }

    @Test
    public void sendsTextToTheOtherUserAndShowsTheReply() throws Exception {
        logIn("13900004101", "13900004102");
        ChatActivity activity = openChat();

        sendText(activity, "你好");
        JsonObject got = other.receive();
        assertEquals("你好", got.get("content").getAsString());
        assertEquals(0, got.get("msgType").getAsInt());
        Backend.await("sent", () -> stored(0) != null && stored(0).isSendStateSuccess());

        other.send(me.id, "你好呀");
        Backend.await("reply shown", () -> rows(activity).getAdapter().getItemCount() == 2);
        assertEquals("你好呀", ((TextView) row(activity, 1).findViewById(R.id.tv_chat_text)).getText().toString());
    }

    @Test
    public void historyComesInPagesOfFiftyOlderOnesOnPull() throws Exception {
        Backend.start();
        me = ChatPeer.appUser("13900004111", "我");
        other = ChatPeer.register("13900004112", "对方").connect();
        // Sent while the app is offline: the server keeps them until the app's socket logs in.
        for (int i = 0; i < 55; i++) {
            other.send(me.id, "m" + i);
            Thread.sleep(3);   // distinct send times, which order the history
        }
        socket = ChatPeer.startAppSocket();
        // Storing 55 messages one by one takes a while under Robolectric's SQLite.
        for (int i = 0; i < 10 && stored(54) == null; i++) {
            Thread.sleep(2000);
        }
        Backend.await("55 stored", () -> stored(54) != null);

        ChatActivity activity = openChat();
        RecyclerView rv = rows(activity);
        Backend.await("first page", () -> rv.getAdapter().getItemCount() == 50);
        assertEquals("m54", ((TextView) row(activity, 49).findViewById(R.id.tv_chat_text)).getText().toString());

        row(activity, 0);
        pull(activity.findViewById(R.id.fl_message));
        Backend.await("older page", () -> rv.getAdapter().getItemCount() == 55);
        assertEquals("m0", ((TextView) row(activity, 0).findViewById(R.id.tv_chat_text)).getText().toString());
    }

    @Test
    public void aFailedMessageIsSentAgainFromItsFailMark() throws Exception {
        logIn("13900004121", "13900004122");
        ChatActivity activity = openChat();

        // The session is gone while sending: the message fails.
        String key = AppCache.getSessionKey();
        AppCache.setSessionKey("");
        sendText(activity, "再发一次");
        Backend.await("failed", () -> stored(0) != null && stored(0).isSendStateFail());
        AppCache.setSessionKey(key);
        View fail = row(activity, 0).findViewById(R.id.iv_chat_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());

        fail.performClick();
        assertEquals("再发一次", other.receive().get("content").getAsString());
        Backend.await("sent", () -> stored(0).isSendStateSuccess());
    }

    @Test
    public void agreeingToAFriendRequestMakesFriendsOnBothSides() throws Exception {
        logIn("13900004131", "13900004132");
        ChatActivity activity = openChat();
        ChatPeer.ok(other.call("applyFriend", "friendId", me.id));
        Backend.await("request shown", () -> rows(activity).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_chat_build).getVisibility());

        row(activity, 0).findViewById(R.id.tv_chat_apply_sure).performClick();
        assertEquals(4, other.receive().get("msgType").getAsInt());
        Backend.await("friends", () -> activity.findViewById(R.id.ll_chat_build).getVisibility() == View.GONE);
        assertTrue(ChatPeer.offMain(() -> FriendService.getFriend(other.id)).isFriendSate());
    }

    @Test
    public void ignoringAFriendRequestTellsTheApplicant() throws Exception {
        logIn("13900004141", "13900004142");
        ChatActivity activity = openChat();
        ChatPeer.ok(other.call("applyFriend", "friendId", me.id));
        Backend.await("request shown", () -> rows(activity).getAdapter().getItemCount() == 1);

        row(activity, 0).findViewById(R.id.tv_chat_apply_cancel).performClick();
        assertEquals(5, other.receive().get("msgType").getAsInt());
        Backend.await("rejected row", () -> rows(activity).getAdapter().getItemCount() == 2);
        assertEquals("你拒绝了对方的好友申请",
                ((TextView) row(activity, 1).findViewById(R.id.tv_chat_status_title)).getText().toString());
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
