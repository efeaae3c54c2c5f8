/*
 * Runs MessageService calls against the Room database through DbThreads, building rows with
 * FriendServiceTest's msg. The tests check paged history for one pair and unread counts before and
 * after marking a conversation read. They also check that an updated message keeps its new send
 * state and upload flag, and that a deleted one is gone.
 */
package com.drameto.chat.model.db.dao;

import static com.drameto.chat.model.db.dao.FriendServiceTest.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drameto.chat.model.db.bean.MsgBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages on the app's Room database: chat history pages, unread counts and the send state. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private DbThreads db;

    @Before
    public void setUp() {
        db = new DbThreads();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void historyComesInPagesOfFiftyNewestFirstForThisPairOnly() {
        db.run(() -> {
            // Sixty messages alternating direction: even i goes me → him, odd i goes him → me. The
            // time is 1000 + i, so m59 is the newest and both directions belong to the pair.
            for (int i = 0; i < 60; i++) {
                MessageService.addMessage(i % 2 == 0
                        ? msg("m" + i, "me", "him", 1000 + i, true)
                        : msg("m" + i, "him", "me", 1000 + i, true));
            }
            // Newer than the whole pair at 5000, yet it must not appear, since it belongs to
            // another pair.
            MessageService.addMessage(msg("other", "her", "me", 5000, true));
            return null;
        });

        // The last argument is the offset: 0 gives the newest 50.
        List<MsgBean> first = db.await(MessageService.getMessagesPageAsync("me", "him", 0));
        assertEquals(50, first.size());
        assertEquals("m59", first.get(0).getId());
        // Newest first, so index 49 holds m(59 − 49) = m10.
        assertEquals("m10", first.get(49).getId());

        // Using the first page's size as the offset gives the 10 that remain, m9 down to m0.
        List<MsgBean> second = db.await(MessageService.getMessagesPageAsync("me", "him", first.size()));
        assertEquals(10, second.size());
        assertEquals("m9", second.get(0).getId());
        assertEquals("m0", second.get(9).getId());
    }

    @Test
    public void unreadCountsFallWhenAConversationIsMarkedRead() {
        db.run(() -> {
            MessageService.addMessage(msg("x1", "x", "me", 1, false));
            MessageService.addMessage(msg("x2", "x", "me", 2, false));
            MessageService.addMessage(msg("x3", "x", "me", 3, true));
            MessageService.addMessage(msg("y1", "y", "me", 4, false));
            return null;
        });
        // 3 is x1, x2 and y1; x3 was saved as read.
        assertEquals(3, (int) db.await(MessageService.getUnreadCountAsync()));
        assertEquals(2, (int) db.await(MessageService.getUnreadCountByFriendAsync("x")));

        MessageService.markMessagesReadAsync("x");
        db.drain();
        assertEquals(1, (int) db.await(MessageService.getUnreadCountAsync()));
        assertEquals(0, (int) db.await(MessageService.getUnreadCountByFriendAsync("x")));
        // Marking read keeps the rows: all three x messages are still found by id.
        assertEquals(3, db.run(() -> MessageService.getMessagesByIds(Arrays.asList("x1", "x2", "x3"))).size());
    }

    @Test
    public void sendStateAndUploadAreSavedAndADeletedMessageIsGone() {
        // The same in-memory object is changed and passed to the update and delete calls below.
        MsgBean sent = msg("s1", "me", "him", 10, true);
        sent.setMessageType(MsgBean.TYPE_IMAGE);
        sent.setUploaded(false);
        db.run(() -> { MessageService.addMessage(sent); return null; });

        // These changes exist only in memory until updateMessageAsync saves them.
        sent.setSendState(MsgBean.SEND_STATE_FAIL);
        sent.setUploaded(true);
        MessageService.updateMessageAsync(sent);
        db.drain();
        MsgBean read = db.run(() -> MessageService.getMessage("s1"));
        assertTrue(read.isSendStateFail());
        assertTrue(read.isUploaded());
        assertTrue(read.isMsgImg());

        MessageService.deleteMessageAsync(sent);
        db.drain();
        assertNull(db.run(() -> MessageService.getMessage("s1")));
    }
}
