package com.drameto.chat.component.ui.list.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.bean.event.MsgReloadEvent;
import com.drameto.chat.model.bean.event.MsgUnReadEvent;
import com.drameto.chat.model.bean.http.UnReadMsgBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.fundation.util.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unread catch-up: what arrived while the socket was down is stored per sender and announced
 * as the socket path would.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSyncManagerTest {

    private final Map<String, MsgUnReadEvent> unread = new HashMap<>();
    private final List<FriendStatusEvent> statuses = new ArrayList<>();
    private int homeUnread;
    private int reloads;

    @Subscribe
    public void onEvent(MsgUnReadEvent event) {
        unread.put(event.getFromFriendId(), event);
    }

    @Subscribe
    public void onEvent(FriendStatusEvent event) {
        statuses.add(event);
    }

    @Subscribe
    public void onEvent(HomeUnReadEvent event) {
        homeUnread++;
    }

    @Subscribe
    public void onEvent(MsgReloadEvent event) {
        reloads++;
    }

    @Before
    public void setUp() {
        UserInfo me = new UserInfo();
        me.id = "u-a";
        AppCache.setUserInfo(me);
        EventBusManager.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().unregister(this);
        MessageFactory.setCurrentUserId(null);
    }

    private static UnReadMsgBean from(String senderId, String messages) {
        return (UnReadMsgBean) GsonUtils.fromJson("{\"userInfo\":{\"id\":\"" + senderId + "\",\"nickname\":\"N" + senderId
                + "\"},\"msgData\":" + messages + "}", UnReadMsgBean.class);
    }

    @Test
    public void unreadFromEachSenderIsStoredAnnouncedAndReadOnlyForTheOpenChat() throws Exception {
        MessageFactory.setCurrentUserId("u-c");
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
                .turnScreenOn(false);

        List<UnReadMsgBean> fetched = Arrays.asList(
                from("u-b", "[{\"id\":\"m1\",\"content\":\"在吗\",\"msgType\":0,\"sendTime\":1000},"
                        + "{\"id\":\"m2\",\"msgType\":4,\"sendTime\":2000}]"),
                from("u-c", "[{\"id\":\"m3\",\"content\":\"hi\",\"msgType\":0,\"sendTime\":3000}]"),
                from("u-d", "[]"));
        // off the main thread, as the poll's response is handled
        ExecutorService io = Executors.newSingleThreadExecutor();
        FriendBean storedB = io.submit(() -> {
            FriendSyncManager.getInstance().saveUnread(fetched);
            assertNotNull(MessageService.getMessage("m3"));
            return FriendService.getFriend("u-b");
        }).get();
        io.shutdown();
        assertTrue(storedB.isFriendSate());

        List<MsgBean> fromB = unread.get("u-b").getMsgBeanList();
        assertEquals(2, fromB.size());
        assertEquals("m1", fromB.get(0).getId());
        assertEquals("u-a", fromB.get(0).getToFriendId());
        assertFalse(fromB.get(0).isReadState());
        assertTrue(unread.get("u-c").getMsgBeanList().get(0).isReadState());
        assertNull(unread.get("u-d"));
        // the agree notice makes u-b a friend
        assertEquals(1, statuses.size());
        assertEquals("u-b", statuses.get(0).getFriendId());
        assertTrue(statuses.get(0).isFriend());
        assertEquals(1, homeUnread);
        assertEquals(1, reloads);
        // with the screen off the unread sender is notified, the open chat's sender is not
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification("u-b".hashCode()));
        assertNull(shadowOf(manager).getNotification("u-c".hashCode()));
    }
}
