/*
 * Tests ChatActivity between the app's logged-in user and a ChatPeer that talks to the server
 * directly. logIn starts the backend, logs the app in and connects the peer, and starts the app's
 * NettyService socket only when asked. openChat then opens the chat as a search row does and lets
 * the stored history load. Rows are read by laying out the message list at 480x800. Send state is
 * read from the local message table through MessageService, off the main thread. tearDown closes
 * the chat, the socket and the peer.
 */
package com.drameto.chat.component.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The chat screen against the stand-in server, the other user being a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Null when logIn ran with online false and no later step started the socket; tearDown checks
     * for that.
     */
    private ServiceController<NettyService> socket;
    private ActivityController<ChatActivity> chat;
    private Accounts me;
    private ChatPeer other;

    /** The app logged in as a new user, the other user online; the app's socket is up if online. */
    private void logIn(String myPhone, String otherPhone, boolean online) throws Exception {
        Backend.start();
        me = new ChatPeer(myPhone, "我").logIntoApp();
        // The peer connects its own socket so that it can receive and send messages.
        other = new ChatPeer(otherPhone, "对方").connect();
        if (online) {
            socket = ChatPeer.startAppSocket();
        }
    }

    /** Opens the chat as a search row does: the user goes to the temp slot, then startWithUser. */
    private ChatActivity openChat() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppCache.setTempUserInfo(other.userInfo());
        ChatActivity.startWithUser(host, AppCache.getTempUserInfo());
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Lets the stored history page arrive before the user types, as a user would.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        other.close();
    }

    private int rowCount() {
        return ((RecyclerView) chat.get().findViewById(R.id.rv_message)).getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView rv = (RecyclerView) chat.get().findViewById(R.id.rv_message);
        // Scrolling first puts the target row inside the 480x800 area that layout fills, so its
        // view holder exists.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void sendText(String text) {
        ((EditText) chat.get().findViewById(R.id.toolbox_et_message)).setText(text);
        chat.get().findViewById(R.id.toolbox_btn_send).performClick();
    }

    private MsgBean stored(int index) {
        // Returns null while fewer than index + 1 messages are stored, so awaits can poll until
        // the row shows up.
        List<MsgBean> all = ChatPeer.offMain(() -> MessageService.getMessagesByFriend(other.id));
        return all.size() > index ? all.get(index) : null;
    }

    @Test
    public void sendsTextToTheOtherUserAndShowsTheReply() throws Exception {
        logIn("13900004101", "13900004102", true);
        openChat();
        sendText("你好");
        // receive returns the next message the peer got over its socket, and its content field
        // carries the text.
        assertEquals("你好", other.receive().get("content").getAsString());
        Backend.await("sent", () -> stored(0) != null && stored(0).isSendStateSuccess());

        other.send(me.id, "你好呀");
        // Two rows: the message that was sent and the reply.
        Backend.await("reply shown", () -> rowCount() == 2);
        assertEquals("你好呀", text(1, R.id.tv_chat_text));

        // The soft keyboard's send action, which comes with no key event, sends too.
        EditText field = chat.get().findViewById(R.id.toolbox_et_message);
        field.setText("再见");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("再见", other.receive().get("content").getAsString());
    }

    @Test
    public void historyComesInPagesOfFiftyOlderOnesOnPull() throws Exception {
        logIn("13900004111", "13900004112", false);
        // Sent while the app is offline: the server keeps them until the app's socket logs in.
        for (int i = 0; i < 55; i++) {
            other.send(me.id, "m" + i);
            Thread.sleep(20);   // distinct send times at the server, which order the history
        }
        socket = ChatPeer.startAppSocket();
        // Storing 55 messages one by one takes a while under Robolectric's SQLite.
        for (int i = 0; i < 10 && stored(54) == null; i++) {
            Thread.sleep(2000);
        }
        Backend.await("55 stored", () -> stored(54) != null);

        openChat();
        Backend.await("first page", () -> rowCount() == 50);
        // The newest message is at the bottom, so the first page runs from m5 at position 0 to m54
        // at position 49.
        assertEquals("m54", text(49, R.id.tv_chat_text));
        // Scrolls to the top, so the pull gesture starts at the first row.
        row(0);
        View frame = chat.get().findViewById(R.id.fl_message);
        long t = SystemClock.uptimeMillis();
        // A made-up drag on fl_message: down at y 100, ten moves 60 px apart down to y 700, then
        // up at 700, a 600 px pull downward that asks for the older page.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
        Backend.await("older page", () -> rowCount() == 55);
        // The older page is put in above, so m0 is now the first row.
        assertEquals("m0", text(0, R.id.tv_chat_text));
    }

    @Test
    public void aFailedMessageIsSentAgainFromItsFailMark() throws Exception {
        logIn("13900004121", "13900004122", true);
        openChat();
        // The session is gone while sending: the message fails.
        String key = AppCache.getSessionKey();
        // An empty session key makes the send fail; the real key is put back before the retry, so
        // the resend can succeed.
        AppCache.setSessionKey("");
        sendText("再发一次");
        Backend.await("failed", () -> stored(0) != null && stored(0).isSendStateFail());
        AppCache.setSessionKey(key);
        View fail = row(0).findViewById(R.id.iv_chat_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());

        fail.performClick();
        assertEquals("再发一次", other.receive().get("content").getAsString());
        Backend.await("sent", () -> stored(0).isSendStateSuccess());
    }

    /** The other user applies; the app answers with the given button of the request row. */
    private void answerRequest(String myPhone, String otherPhone, int button, int notice) throws Exception {
        logIn(myPhone, otherPhone, true);
        openChat();
        // The peer applies through the server, and the request appears as the chat's only row
        // together with the ll_chat_build bar.
        other.call("applyFriend", "friendId", me.id);
        Backend.await("request shown", () -> rowCount() == 1);
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.ll_chat_build).getVisibility());
        row(0).findViewById(button).performClick();
        // The notice type the peer receives depends on the answer: 4 after agreeing and 5 after
        // ignoring, as the two callers pass.
        assertEquals(notice, other.receive().get("msgType").getAsInt());
    }

    @Test
    public void agreeingToAFriendRequestMakesFriendsOnBothSides() throws Exception {
        answerRequest("13900004131", "13900004132", R.id.tv_chat_apply_sure, 4);
        // Agreeing hides the bar and replaces the request row, so the count stays at 1.
        Backend.await("friends", () -> chat.get().findViewById(R.id.ll_chat_build).getVisibility() == View.GONE
                && rowCount() == 1);
        // The local friend record now has its friend state set.
        assertTrue(ChatPeer.offMain(() -> FriendService.getFriend(other.id)).isFriendSate());
        // The request row gives way to the "friends now" row.
        assertEquals("你和对方已经成为好友了", text(0, R.id.tv_chat_status_title));
    }

    @Test
    public void ignoringAFriendRequestTellsTheApplicant() throws Exception {
        answerRequest("13900004141", "13900004142", R.id.tv_chat_apply_cancel, 5);
        Backend.await("rejected row", () -> rowCount() == 2);
        assertEquals("你拒绝了对方的好友申请", text(1, R.id.tv_chat_status_title));
    }
}
