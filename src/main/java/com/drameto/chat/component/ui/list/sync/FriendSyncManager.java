package com.drameto.chat.component.ui.list.sync;

import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.common.NotificationHelper;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.bean.event.MsgReloadEvent;
import com.drameto.chat.model.bean.event.MsgUnReadEvent;
import com.drameto.chat.model.bean.http.UnReadMsgBean;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the local friend list, and the messages that arrived while the chat socket was down, in
 * step with the server. NettyService starts both polls; each runs at once, then on a fixed delay,
 * and skips its turn while there is no session key.
 */
public class FriendSyncManager {
    private static final long FRIEND_PERIOD_SECONDS = 60L;
    private static final long UNREAD_PERIOD_SECONDS = 30L;

    private static final FriendSyncManager instance = new FriendSyncManager();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private boolean friendPolling = false;
    private boolean unreadPolling = false;

    private FriendSyncManager() {
    }

    public static FriendSyncManager getInstance() {
        return instance;
    }

    /**
     * Only the first call schedules; a recreated NettyService calls it again.
     */
    public synchronized void startFriendPolling() {
        if (friendPolling) {
            return;
        }
        friendPolling = true;
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                syncFriends();
            }
        }, 0L, FRIEND_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void startUnreadPolling() {
        if (unreadPolling) {
            return;
        }
        unreadPolling = true;
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                syncUnread();
            }
        }, 0L, UNREAD_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void syncFriends() {
        if (TextUtils.isEmpty(AppCache.getSessionKey())) {
            return;
        }
        UserApi.getInstance().getFriends()
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<HttpResponse<List<FriendBean>>>() {
                    @Override
                    public void handleSuccess(HttpResponse<List<FriendBean>> response) {
                        saveFriends(response.data);
                    }

                    @Override
                    public boolean needShowToast() {
                        return false;
                    }
                });
    }

    private void syncUnread() {
        if (TextUtils.isEmpty(AppCache.getSessionKey())) {
            return;
        }
        UserApi.getInstance().getUnreadMsg()
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<HttpResponse<List<UnReadMsgBean>>>() {
                    @Override
                    public void handleSuccess(HttpResponse<List<UnReadMsgBean>> response) {
                        saveUnread(response.data);
                    }

                    @Override
                    public boolean needShowToast() {
                        return false;
                    }
                });
    }

    /**
     * The server's list decides who is a friend; profile fields are merged as FriendBean.update
     * does. Rows the server does not list are left to the 3-day limit.
     */
    void saveFriends(List<FriendBean> friends) {
        if (null == friends || friends.isEmpty()) {
            return;
        }
        for (FriendBean friend : friends) {
            if (null == friend || TextUtils.isEmpty(friend.getId())) {
                continue;
            }
            FriendBean stored = FriendService.getFriend(friend.getId());
            if (null == stored) {
                stored = new FriendBean(friend);
                stored.setFriendSate(friend.isFriendSate());
                FriendService.addFriend(stored);
                continue;
            }
            boolean stateChanged = stored.isFriendSate() != friend.isFriendSate();
            stored.update(friend);
            stored.setFriendSate(friend.isFriendSate());
            FriendService.updateFriend(stored);
            if (stateChanged) {
                EventBusManager.getInstance().post(new FriendStatusEvent(stored.getId(), stored.isFriendSate(), stored.getApplyStatus()));
            }
        }
        EventBusManager.getInstance().post(new MsgReloadEvent());
    }

    /**
     * Stores each sender's messages and applies friend notices as the socket path
     * (MessageFactory.handleReceivedPacket) does, then tells the open chat and the home list.
     */
    void saveUnread(List<UnReadMsgBean> unreadList) {
        if (null == unreadList || unreadList.isEmpty()) {
            return;
        }
        boolean hasUnread = false;
        for (UnReadMsgBean unread : unreadList) {
            if (null == unread || unread.isEmpty()) {
                continue;
            }
            String fromId = unread.userInfo.getId();
            List<MsgBean> msgList = new ArrayList<>();
            for (UnReadMsgBean.MsgData data : unread.msgData) {
                MsgBean msg = new MsgBean(fromId, data);
                // Messages from the friend whose chat is open are read at once.
                msg.setReadState(fromId.equals(MessageFactory.getCurrentUserId()));
                hasUnread |= !msg.isReadState();
                msgList.add(msg);
            }
            MessageService.saveMessages(msgList);

            FriendBean friend = FriendService.getFriend(fromId);
            boolean stored = null != friend;
            if (stored) {
                friend.update(unread.userInfo);
            } else {
                friend = new FriendBean(unread.userInfo);
            }
            friend.addMsgList(msgList);
            boolean notice = false;
            boolean deleted = false;
            for (MsgBean msg : msgList) {
                if (msg.isMsgApply() || msg.isMsgAgree() || msg.isMsgReject()) {
                    friend.setFriendSate(msg.isMsgAgree());
                    friend.setApplyStatus(FriendBean.APPLY_STATUS_FINAL_APPLYED);
                    notice = true;
                    deleted = false;
                } else if (msg.isMsgDelete()) {
                    deleted = true;
                }
            }
            if (stored) {
                FriendService.updateFriend(friend);
            } else {
                FriendService.addFriend(friend);
            }
            if (deleted) {
                FriendService.removeFriend(fromId);
                EventBusManager.getInstance().post(new FriendRemoveEvent(fromId));
            } else if (notice) {
                EventBusManager.getInstance().post(new FriendStatusEvent(fromId, friend.isFriendSate(), friend.getApplyStatus()));
            }
            if (AppCache.isAcceptMessage() && !friend.getUnReadMsgList().isEmpty()
                    && (!ActivityStack.getInstance().isAppForeground()
                    || !AppUtils.isScreenOn(AppApplication.getInstance()))) {
                NotificationHelper.getInstance().showMessageNotification(friend, friend.getLastMsg());
            }
            EventBusManager.getInstance().post(new MsgUnReadEvent(fromId, msgList));
        }
        if (hasUnread) {
            EventBusManager.getInstance().post(new HomeUnReadEvent());
        }
        EventBusManager.getInstance().post(new MsgReloadEvent());
    }
}
