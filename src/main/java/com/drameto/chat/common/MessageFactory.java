/*
 * Builds MsgBean records for the chat, stores them through MessageService, attaches them to a
 * FriendBean and announces them on the event bus. createLocalMessage and createOutgoingMessage
 * create messages on this device; the outgoing variant also queues the message on the Netty
 * session when online. handleReceivedPacket turns an incoming packet into a stored message,
 * creates or refreshes the sender's FriendBean, may show a notification, and applies friend apply,
 * agree, reject and delete messages. currentUserId is set from outside and decides which incoming
 * messages arrive already marked as read.
 */
package com.drameto.chat.common;

import android.text.TextUtils;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.bean.event.FriendRemoveEvent;
import com.drameto.chat.model.bean.event.FriendStatusEvent;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.bean.event.MsgReceiveEvent;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.netty.NettySessionManager;
import com.drameto.chat.model.netty.bean.NettyReceivePacket;
import com.drameto.fundation.util.ActivityStack;
import com.drameto.fundation.util.AppUtils;

import java.util.UUID;

public class MessageFactory {
    /**
     * Compared with each incoming sender id. When null or empty, no incoming message is marked
     * read on arrival.
     */
    private static String currentUserId;

    public static void setCurrentUserId(String currentUserId) {
        MessageFactory.currentUserId = currentUserId;
    }

    public static  String getCurrentUserId() {
        return MessageFactory.currentUserId;
    }

    /**
     * Each message gets a new random UUID, and image and voice messages start as not uploaded.
     * Unlike createOutgoingMessage, the caller chooses both ends and both states, friendBean may
     * be null, the friend is not saved, nothing is queued for sending, and a MsgReceiveEvent is
     * posted instead of a MsgSendEvent.
     */
    public static MsgBean createLocalMessage(FriendBean friendBean, String fromFriendId, String toFriendId, int messageType, String messageContent, String extend, int sendState, boolean readState) {
        MsgBean msgBean = new MsgBean(UUID.randomUUID().toString());
        msgBean.setMessageType(messageType);
        msgBean.setFromFriendId(fromFriendId);
        msgBean.setToFriendId(toFriendId);
        msgBean.setMessageContent(messageContent);
        msgBean.setExtend(extend);
        msgBean.setSendState(sendState);
        msgBean.setReadState(readState);
        if (msgBean.isMsgImg() || msgBean.isMsgVoice()) {
            msgBean.setUploaded(false);
        }
        MessageService.addMessage(msgBean);
        if(friendBean != null) {
            friendBean.addMsg(msgBean);
        }
        MsgReceiveEvent msgReceiveEvent = new MsgReceiveEvent(msgBean);
        EventBusManager.getInstance().post(msgReceiveEvent);
        return msgBean;
    }


    public static MsgBean createOutgoingMessage(boolean isInternet, FriendBean friendBean,  int messageType,String messageContent, String extend) {
        MsgBean msgBean = new MsgBean(UUID.randomUUID().toString());
        msgBean.setMessageType(messageType);
        // Requires a user in AppCache and a non-null friendBean.
        msgBean.setFromFriendId(AppCache.getUserInfo().getId());
        msgBean.setToFriendId(friendBean.getId());
        msgBean.setMessageContent(messageContent);
        msgBean.setExtend(extend);
        msgBean.setReadState(true);
        // Without a connection, the message is stored as failed straight away and is never
        // enqueued below.
        if (isInternet) {
            msgBean.setSendState(MsgBean.SEND_STATE_WAIT);
        } else {
            msgBean.setSendState(MsgBean.SEND_STATE_FAIL);
        }
        if (msgBean.isMsgImg() || msgBean.isMsgVoice()) {
            msgBean.setUploaded(false);
        }
        // The friend update runs asynchronously, so the friend row may be written after the send
        // event below has been posted.
        MessageService.saveOrUpdateMessage(msgBean);
        friendBean.addMsg(msgBean);
        FriendService.updateFriendAsync(friendBean);
        if (isInternet) {
            // Queued only after the message has been stored and attached to the friend.
            NettySessionManager.getInstance().enqueue(msgBean);
        }
        MsgSendEvent msgSendEvent = new MsgSendEvent(msgBean);
        EventBusManager.getInstance().post(msgSendEvent);
        return msgBean;
    }


    public static MsgBean handleReceivedPacket(NettyReceivePacket.NettyReceiveData data) {
        MsgBean msgBean = new MsgBean(data.userInfo.getId(), data.msgData);
        // Example: with currentUserId equal to sender A, a message from A is stored as read. A
        // message from sender B is stored as unread and also posts HomeUnReadEvent.
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(data.userInfo.getId())) {
            msgBean.setReadState(true);
        } else {
            msgBean.setReadState(false);
            EventBusManager.getInstance().post(new HomeUnReadEvent());
        }
        msgBean.setFromFriendId(data.userInfo.getId());
        msgBean.setToFriendId(AppCache.getUserInfo().getId());
        MessageService.addMessage(msgBean);
        // The sender's FriendBean is refreshed from the packet's userInfo, or created from it if
        // none exists yet, so chatBean is never null in the code below.
        FriendBean chatBean = FriendService.getFriend( data.userInfo.getId());
        if (chatBean != null) {
            chatBean.update(data.userInfo);
            chatBean.addMsg(msgBean);
            FriendService.updateFriend(chatBean);
        } else {
            chatBean = new FriendBean(data.userInfo);
            chatBean.addMsg(msgBean);
            FriendService.addFriend(chatBean);
        }
        // A notification is shown only when messages are accepted and the app is either in the
        // background or the screen is off. showMessageNotification checks isAcceptMessage again on
        // its own.
        if (AppCache.isAcceptMessage()) {
            if (!ActivityStack.getInstance().isAppForeground() //如果当前应用不处于前台
                    || !AppUtils.isScreenOn(AppApplication.getInstance())) { // 如果手机屏幕未亮起
                NotificationHelper.getInstance().showMessageNotification(chatBean, msgBean);
            }
        }
        //处理通知消息
        String hostId = msgBean.getFromFriendId();
        // Apply, agree and reject all set APPLY_STATUS_FINAL_APPLYED and differ only in the friend
        // flag, which is true only for agree. Delete removes the friend row that was just saved
        // and posts FriendRemoveEvent. Any other message type skips this chain.
        if (msgBean.isMsgApply()) {
            // 申请好友处理
            chatBean.setFriendSate(false);
            chatBean.setApplyStatus(FriendBean.APPLY_STATUS_FINAL_APPLYED);
            FriendService.updateFriend(chatBean);
            EventBusManager.getInstance().post(new FriendStatusEvent(hostId, false,chatBean.getApplyStatus()));
        } else if (msgBean.isMsgAgree()) {
            // 同意处理
            chatBean.setFriendSate(true);
            chatBean.setApplyStatus(FriendBean.APPLY_STATUS_FINAL_APPLYED);
            FriendService.updateFriend(chatBean);
            EventBusManager.getInstance().post(new FriendStatusEvent(hostId, true,chatBean.getApplyStatus()));
        } else if (msgBean.isMsgReject()) {
            // 拒绝处理
            chatBean.setFriendSate(false);
            chatBean.setApplyStatus(FriendBean.APPLY_STATUS_FINAL_APPLYED);
            FriendService.updateFriend(chatBean);
            EventBusManager.getInstance().post(new FriendStatusEvent(hostId, false,chatBean.getApplyStatus()));
        } else if (msgBean.isMsgDelete()) {
            FriendService.removeFriend( hostId);
            EventBusManager.getInstance().post(new FriendRemoveEvent(hostId));
        }

        // Posted last, after any friend status event, for every incoming message, including apply,
        // agree, reject and delete messages.
        MsgReceiveEvent msgReceiveEvent = new MsgReceiveEvent(msgBean);
        EventBusManager.getInstance().post(msgReceiveEvent);
        return msgBean;
    }
}
