/*
 * Robolectric tests of Home's messages tab, with a ChatPeer as the other user. messagesTab logs
 * the app in, connects the peer, starts the app's socket service and opens HomeActivity on the
 * messages tab. tearDown closes whatever of these was set up. Rows are read through row(), which
 * forces a layout so view holders exist. Database reads and writes go through ChatPeer.offMain.
 * The tests cover a new conversation's row and the keep button, clearing and deleting from the
 * long-press popup, and the removal of a stale non-friend.
 */
package com.drameto.chat.component.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.component.ui.home.holder.HomeMessageViewHolder;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages tab of Home against the stand-in server, the other user being a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageFragmentTest {
    /**
     * Null unless a test set it up; tearDown checks each field, because the last test never starts
     * the socket.
     */
    private ServiceController<NettyService> socket;
    private ActivityController<HomeActivity> home;
    private Accounts me;
    private ChatPeer other;

    /** Logged in with the socket up, Home open on the messages tab. */
    private RecyclerView messagesTab(String myPhone, String otherPhone) throws Exception {
        Backend.start();
        me = new ChatPeer(myPhone, "我").logIntoApp();
        other = new ChatPeer(otherPhone, "对方").connect();
        socket = ChatPeer.startAppSocket();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Selects the tab through its radio button; the list exists only once the tab's fragment
        // has a view, so the next line waits for it.
        home.get().findViewById(R.id.rb_home_message).performClick();
        Backend.await("messages tab", () -> home.get().findViewById(R.id.rv_home_message) != null);
        return (RecyclerView) home.get().findViewById(R.id.rv_home_message);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (socket != null) {
            socket.destroy();
        }
        if (other != null) {
            other.close();
        }
    }

    private static View row(RecyclerView rv) {
        // Under Robolectric the list has no children until it is measured and laid out, so each
        // call lays it out at 480 by 800. This binds the current data at position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewConversationShowsUnreadCountdownAndKeepHim() throws Exception {
        RecyclerView rv = messagesTab("13900004201", "13900004202");
        // A message from a user who is not yet a friend creates the conversation row.
        other.send(me.id, "在吗");
        Backend.await("conversation listed", () -> rv.getAdapter().getItemCount() == 1
                && "1".equals(text(row(rv), R.id.tv_item_message_unread)));
        View row = row(rv);
        assertEquals("对方", text(row, R.id.tv_item_message_chat_name));
        assertEquals("在吗", text(row, R.id.tv_item_message_chat_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_message_timer).getVisibility());
        // The row shows a countdown for a conversation that is not yet kept.
        assertTrue(text(row, R.id.tv_item_message_timer).length() > 0);

        View hold = row.findViewById(R.id.iv_item_message_hold);
        assertEquals(View.VISIBLE, hold.getVisibility());
        hold.performClick();
        // The keep button sends the peer a msgType 3 message; the button then stays disabled while
        // the request is pending.
        assertEquals(3, other.receive().get("msgType").getAsInt());
        Backend.await("request pending", () -> !row(rv).findViewById(R.id.iv_item_message_hold).isEnabled());
        assertEquals("已飞鸽传书给TA", ShadowToast.getTextOfLatestToast());

        row(rv).performClick();
        assertEquals(ChatActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // Idling lets opening the chat clear the row's unread count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(rv).findViewById(R.id.tv_item_message_unread).getVisibility());
    }

    @Test
    public void keepHimMarksTheFriendEvenWhenItsRowIsRecycledBeforeTheAnswer() throws Exception {
        RecyclerView rv = messagesTab("13900004231", "13900004232");
        other.send(me.id, "在吗");
        Backend.await("conversation listed", () -> rv.getAdapter().getItemCount() == 1);
        row(rv).findViewById(R.id.iv_item_message_hold).performClick();
        ((HomeMessageViewHolder) rv.findViewHolderForAdapterPosition(0)).unbind();
        // offMain runs the database read away from the main thread and returns its result.
        Backend.await("stored as applying", () -> ChatPeer.offMain(() -> FriendService.getFriend(other.id)).isApplying());
    }

    @Test
    public void longPressClearsTheConversationThenDeletesTheFriend() throws Exception {
        RecyclerView rv = messagesTab("13900004211", "13900004212");
        other.send(me.id, "在吗");
        Backend.await("conversation listed", () -> rv.getAdapter().getItemCount() == 1);

        // A long press opens a popup with clear and delete entries.
        row(rv).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_popup_clear).performClick();
        // Clearing hides the row's content line and removes the stored messages, but keeps the
        // conversation.
        Backend.await("cleared", () -> row(rv).findViewById(R.id.tv_item_message_chat_content).getVisibility() == View.GONE
                && ChatPeer.offMain(() -> MessageService.getMessagesByFriend(other.id)).isEmpty());
        assertFalse(popup.isShowing());

        row(rv).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Confirming the delete sends the peer a msgType 6 message, then the row and the stored
        // friend both go.
        assertEquals(6, other.receive().get("msgType").getAsInt());
        Backend.await("friend gone", () -> rv.getAdapter().getItemCount() == 0);
        assertNull(ChatPeer.offMain(() -> FriendService.getFriend(other.id)));
    }

    @Test
    public void aNonFriendOlderThanThreeDaysIsDropped() throws Exception {
        Backend.start();
        me = new ChatPeer("13900004221", "我").logIntoApp();
        other = new ChatPeer("13900004222", "对方");
        FriendBean old = new FriendBean(other.userInfo());
        // Four days back is 4 × 24 × 3600 × 1000 = 345,600,000 ms; the L does the last
        // multiplication in long.
        old.setAddDate(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        // Stored directly in the database, with no socket and no messages, so only its add date
        // decides what happens.
        ChatPeer.offMain(() -> {
            FriendService.addFriend(old);
            return null;
        });
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb_home_message).performClick();
        // Opening the tab drops the stale entry, leaving the empty view shown and no friend
        // stored.
        Backend.await("empty list shown",
                () -> home.get().findViewById(R.id.tv_home_message_empty).getVisibility() == View.VISIBLE);
        assertNull(ChatPeer.offMain(() -> FriendService.getFriend(other.id)));
    }
}
