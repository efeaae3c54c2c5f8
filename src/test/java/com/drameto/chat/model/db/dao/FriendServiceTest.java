/*
 * Runs FriendService and MessageService against the Room database, with DbThreads putting all io
 * work on one thread. Blocking calls go through db.run, async calls are followed by db.drain, and
 * observables are read with db.await. Each test starts from tables the DbThreads constructor
 * cleared, and tearDown restores the Rx hooks. The friend and msg builders are package-visible
 * statics that MessageServiceTest also uses.
 */
package com.drameto.chat.model.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends on the app's Room database: the messages tab list, its 3-day rule, delete and log out. */
@RunWith(RobolectricTestRunner.class)
public class FriendServiceTest {
    /**
     * The L makes the product a long, so multiples like 4 * DAY taken from the millisecond clock
     * stay in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private DbThreads db;

    @Before
    public void setUp() {
        // A new instance per test installs the io hook again and clears every table before the
        // test body runs.
        db = new DbThreads();
    }

    @After
    public void tearDown() {
        // Resets the Rx hooks and stops the executor, so a later test does not schedule onto a
        // dead thread.
        db.close();
    }

    /**
     * Builds an unsaved friend whose nickname is "nick " plus its id.
     */
    static FriendBean friend(String id, boolean isFriend, long addDate) {
        FriendBean f = new FriendBean();
        f.setId(id);
        f.setNickname("nick " + id);
        f.setFriendSate(isFriend);
        f.setAddDate(addDate);
        return f;
    }

    /**
     * Builds an unsaved text message with content "text " plus its id. The time and the read flag
     * are what the list and unread checks depend on.
     */
    static MsgBean msg(String id, String from, String to, long time, boolean read) {
        MsgBean m = new MsgBean(id);
        m.setFromFriendId(from);
        m.setToFriendId(to);
        m.setMessageType(MsgBean.TYPE_TEXT);
        m.setMessageContent("text " + id);
        m.setSendTime(time);
        m.setReadState(read);
        return m;
    }

    @Test
    public void friendIsSavedReadBackAndItsStateChanged() {
        FriendBean saved = friend("f1", false, 1000L);
        saved.setHeadImgUrl("head/f1.jpg");
        saved.setVip(true);
        // addFriend blocks on the database, so it runs on the io thread.
        db.run(() -> { FriendService.addFriend(saved); return null; });

        FriendBean read = db.await(FriendService.getFriendAsync("f1"));
        assertEquals("nick f1", read.getNickname());
        assertEquals("head/f1.jpg", read.getHeadImgUrl());
        assertTrue(read.isVip());
        assertFalse(read.isFriendSate());

        // The async update gives back nothing to wait on, so drain waits for its queued work.
        FriendService.updateFriendStateAsync("f1", true);
        db.drain();
        assertTrue(db.run(() -> FriendService.getFriend("f1")).isFriendSate());
        // An unknown id is delivered as null.
        assertNull(db.await(FriendService.getFriendAsync("nobody")));
    }

    @Test
    public void listPurgesNonFriendsAfterThreeDaysAndPutsNewestConversationFirst() {
        // Times are relative to now. "expired" is not a friend and was added 4 days ago, so the
        // list drops it along with m3. "fresh" was added 1 day ago and stays. "old-friend" stays
        // despite its age because it is a friend. m2 at now − 1000 is newer than m1 at now − 2
        // days, so "fresh" comes first.
        long now = System.currentTimeMillis();
        db.run(() -> {
            FriendService.addFriend(friend("old-friend", true, now - 4 * DAY));
            FriendService.addFriend(friend("expired", false, now - 4 * DAY));
            FriendService.addFriend(friend("fresh", false, now - DAY));
            MessageService.addMessage(msg("m1", "old-friend", "me", now - 2 * DAY, false));
            MessageService.addMessage(msg("m2", "fresh", "me", now - 1000, true));
            MessageService.addMessage(msg("m3", "expired", "me", now - 3000, false));
            return null;
        });

        List<FriendBean> list = db.await(FriendService.getAllFriendsAsync());
        assertEquals(2, list.size());
        assertEquals("fresh", list.get(0).getId());
        assertEquals("old-friend", list.get(1).getId());
        // m1 is the only unread message for old-friend.
        assertEquals(1, list.get(1).getUnReadCount());
        assertEquals("m1", list.get(1).getLastMsgid());

        // Loading the list removed the expired friend and its message from the database, not just
        // from the result.
        assertNull(db.run(() -> FriendService.getFriend("expired")));
        assertNull(db.run(() -> MessageService.getMessage("m3")));
    }

    @Test
    public void clearingKeepsTheFriendWhileDeletingRemovesBoth() {
        db.run(() -> {
            FriendService.addFriend(friend("a", true, 1000L));
            FriendService.addFriend(friend("b", true, 1000L));
            MessageService.addMessage(msg("a1", "a", "me", 1, false));
            MessageService.addMessage(msg("a2", "me", "a", 2, true));
            MessageService.addMessage(msg("b1", "b", "me", 3, false));
            return null;
        });

        // Clearing a's conversation empties it but keeps the friend row.
        FriendService.clearFriendMessagesAsync("a");
        db.drain();
        assertTrue(db.run(() -> MessageService.getMessagesByFriend("a")).isEmpty());
        assertEquals("a", db.run(() -> FriendService.getFriend("a")).getId());

        // Removing b deletes the friend together with its message b1.
        FriendService.removeFriendAsync("b");
        db.drain();
        assertNull(db.run(() -> FriendService.getFriend("b")));
        assertNull(db.run(() -> MessageService.getMessage("b1")));
    }

    @Test
    public void logOutWipesFriendsAndMessages() {
        db.run(() -> {
            FriendService.addFriend(friend("a", true, 1000L));
            MessageService.addMessage(msg("a1", "a", "me", 1, false));
            return null;
        });

        // clearAll is followed by drain, so its effect is checked only after the queued io work
        // has finished.
        FriendService.clearAll();
        db.drain();
        assertTrue(db.run(() -> FriendService.loadFriends(false)).isEmpty());
        assertEquals(0, (int) db.await(MessageService.getUnreadCountAsync()));
    }
}
