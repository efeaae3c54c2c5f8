/*
 * Room entity holding one chat message row in table msg_bean, keyed by id, with a type code,
 * content, an extra field, a timestamp and per-message send, read, see and upload flags. Rows come
 * from three constructors. One builds a local message stamped with server time. The other two
 * build incoming messages from an unread-message HTTP record or a Netty packet; both mark the
 * message as sent successfully and unread, and address it to the current user taken from AppCache.
 * getHomeContent and getNotificationContent turn the type code into display text. update copies a
 * server copy onto an existing row, and needUploadFile combines type, upload flag and the file
 * cache to decide whether media still needs uploading.
 */
package com.drameto.chat.model.db.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ServerClock;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.http.UnReadMsgBean;
import com.drameto.chat.model.netty.bean.NettyReceivePacket;

import java.io.Serializable;

/**
 * 消息Bean
 */
@Entity(tableName = "msg_bean", primaryKeys = {"id"})
public class MsgBean implements Serializable{
    // Type codes stored in message_type; every isMsg* check and both text builders compare against
    // these values.
    public static final int TYPE_TEXT = 0;//文字
    public static final int TYPE_VOICE = 1;//语音
    public static final int TYPE_IMAGE = 2;//图片
    public static final int TYPE_APPLY = 3;//好友申请
    public static final int TYPE_AGREE = 4;//同意申请
    public static final int TYPE_REJECT = 5;//拒绝申请
    public static final int TYPE_DELETE = 6;//删除好友
    // Both text builders show TYPE_GONE with the same string as TYPE_DELETE.
    public static final int TYPE_GONE = 101;

    @ColumnInfo(name = "id")
    @NonNull
    private String id;//消息id

    @ColumnInfo(name = "from_friend_id")
    private String fromFriendId;

    @ColumnInfo(name = "to_friend_id")
    private String toFriendId;//我的userid

    // -1 matches no TYPE_ constant, so every isMsg* check is false and both text builders return
    // "" until a type is set.
    @ColumnInfo(name = "message_type")
    private int messageType = -1;//消息类型 默认不是任何一种类型

    @ColumnInfo(name = "message_content")
    private String messageContent;

    @ColumnInfo(name = "extend")
    private String extend; //拓展字段

    // Stored in column "time" rather than a name matching the field; queries must use that column
    // name.
    @ColumnInfo(name = "time")
    private long sendTime;

    // 0 未发送   1=发送中 2=发送失败 3=发送成功
    public static final int SEND_STATE_WAIT = 0;
    public static final int SEND_STATE_SENDING = 1;
    public static final int SEND_STATE_FAIL = 2;
    public static final int SEND_STATE_SUCCESS = 3;

    // Takes one of the SEND_STATE_ values; update and both incoming constructors force
    // SEND_STATE_SUCCESS regardless of the current value.
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    //发送结果状态
    @ColumnInfo(name = "send_state")
    private int sendState = SEND_STATE_WAIT;

    @ColumnInfo(name = "read_state")
    private boolean readState;

    @ColumnInfo(name = "see_state")
    private boolean seeState = false;

    // Defaults to true, so text and incoming messages never count as pending upload; a local image
    // or voice message must set it false for needUploadFile to report it.
    @ColumnInfo(name = "uploaded")
    private boolean uploaded = true; //图片或音频消息是否已上传


/*------------相关方法--------------*/
    public String getExtend(){
        return extend;
    }

    public String getFromFriendId() {
        return fromFriendId;
    }

    // Home-list preview: text shows the raw content, friend events use formatted string resources
    // with the nickname, and image, voice or unknown types return "".
    public String getHomeContent(String nickname) {
        if (isMsgText()) {
            return messageContent;
        }
        if (isMsgApply()) {
            return AppApplication.getInstance().getString(R.string.text_friend_apply, nickname);
        }
        if (isMsgAgree()) {
            return AppApplication.getInstance().getString(R.string.text_friend_friend, nickname);
        }
        if (isMsgReject()) {
            // Reject wording depends on direction: if the current user sent it, the "reject"
            // string is used, otherwise "be rejected"; a null or empty sender takes the second
            // branch.
            if (!TextUtils.isEmpty(fromFriendId) && fromFriendId.equals(AppCache.getUserInfo().getId())) {
                return AppApplication.getInstance().getString(R.string.text_friend_reject, nickname);
            } else {
                return AppApplication.getInstance().getString(R.string.text_friend_be_rejected, nickname);
            }
        }
        if (isMsgDelete()) {
            return AppApplication.getInstance().getString(R.string.text_friend_gone);
        }
        if (isMsgGone()) {
            return AppApplication.getInstance().getString(R.string.text_friend_gone);
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getMessageType() {
        return messageType;
    }

    // Unlike getHomeContent, text, image and voice get fixed phrases prefixed by the nickname, and
    // a reject always uses the "be rejected" wording whoever sent it.
    public String getNotificationContent(String nickname) {
        if (isMsgText()) {
            return nickname + "发来了一条消息";
        }
        if (isMsgImg()) {
            return nickname + "发来了一条图片";
        }
        if (isMsgVoice()) {
            return nickname + "发来了一条语音";
        }
        if (isMsgApply()) {
            return nickname + "申请添加你为好友";
        }
        if (isMsgAgree()) {
            return AppApplication.getInstance().getString(R.string.text_friend_friend, nickname);
        }
        if (isMsgReject()) {
            return AppApplication.getInstance().getString(R.string.text_friend_be_rejected, nickname);
        }
        if (isMsgDelete()) {
            return AppApplication.getInstance().getString(R.string.text_friend_gone);
        }
        if (isMsgGone()) {
            return AppApplication.getInstance().getString(R.string.text_friend_gone);
        }
        return "";
    }

    public int getSendState() {
        return sendState;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getToFriendId() {
        return toFriendId;
    }

    public boolean isMsgAgree() {
        return messageType == TYPE_AGREE;
    }

    public boolean isMsgApply() {
        return messageType == TYPE_APPLY;
    }

    public boolean isMsgDelete() {
        return messageType == TYPE_DELETE;
    }

    public boolean isMsgGone() {
        return messageType == TYPE_GONE;
    }

    public boolean isMsgImg() {
        return messageType == TYPE_IMAGE;
    }

    public boolean isMsgReject() {
        return messageType == TYPE_REJECT;
    }

    public boolean isMsgText() {
        return messageType == TYPE_TEXT;
    }

    public boolean isMsgVoice() {
        return messageType == TYPE_VOICE;
    }

    public boolean isReadState() {
        return readState;
    }

    public boolean isSeeState() {
        return seeState;
    }

    public boolean isSendStateFail() {
        return sendState == SEND_STATE_FAIL;
    }

    public boolean isSendStateSending() {
        return sendState == SEND_STATE_SENDING;
    }

    public boolean isSendStateSuccess() {
        return sendState == SEND_STATE_SUCCESS;
    }

    public boolean isSendStateWait() {
        return sendState == SEND_STATE_WAIT;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    // True only for image or voice messages not yet uploaded whose messageContent is found in
    // FileCache; e.g. an image with uploaded=false and a cached content gives true, the same with
    // uploaded=true gives false.
    public boolean needUploadFile() {
        return (isMsgImg() || isMsgVoice()) && !isUploaded() && FileCache.getInstance().isCached(messageContent);
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setFromFriendId(String fromFriendId) {
        this.fromFriendId = fromFriendId;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setReadState(boolean readState) {
        this.readState = readState;
    }

    public void setSeeState(boolean seeState) {
        this.seeState = seeState;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setToFriendId(String toFriendId) {
        this.toFriendId = toFriendId;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    // Copies server values onto this message; null is ignored. sendState becomes SUCCESS and
    // toFriendId is reset to the current user, while fromFriendId, readState, seeState and
    // uploaded keep their present values.
    public void update(MsgBean msgBean){
        if (msgBean == null) {
            return;
        }
        this.id = msgBean.id;
        this.sendState = SEND_STATE_SUCCESS;
        this.toFriendId = AppCache.getUserInfo().getId();
        this.messageType = msgBean.getMessageType();
        this.messageContent = msgBean.getMessageContent();
        this.extend = msgBean.extend;
        this.sendTime = msgBean.getSendTime();
    }

    // Local message: only id and a ServerClock timestamp are set; type stays -1 and send state
    // stays WAIT until setters fill them.
    public MsgBean(String id) {
        this.id = id;
        this.sendTime = ServerClock.getServerTime();
    }

    // Incoming message from an unread-message HTTP record, marked sent successfully and unread,
    // with the recipient set to the current user's id.
    public MsgBean(String fromFriendId, UnReadMsgBean.MsgData data) {
        this.id = data.id;
        this.sendState = SEND_STATE_SUCCESS;
        this.readState = false;
        this.fromFriendId = fromFriendId;
        this.toFriendId = AppCache.getUserInfo().getId();
        this.messageType = data.msgType;
        this.messageContent = data.content;
        this.extend = data.extend;
        this.sendTime = data.sendTime;
    }

    // Same mapping as the HTTP constructor but from a Netty payload, so both sources give
    // identical rows for identical message fields.
    public MsgBean(String fromFriendId, NettyReceivePacket.NettyReceiveData.MsgData data) {
        this.id = data.id;
        this.sendState = SEND_STATE_SUCCESS;
        this.readState = false;
        this.fromFriendId = fromFriendId;
        this.toFriendId = AppCache.getUserInfo().getId();
        this.messageType = data.msgType;
        this.messageContent = data.content;
        this.extend = data.extend;
        this.sendTime = data.sendTime;
    }
}
