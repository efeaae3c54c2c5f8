/*
 * Carries one outgoing chat message from packet to stored result. After setMsg, buildPacket saves
 * the message and wraps its type, content, receiver and extend into a send packet; when this
 * object is registered on the write's ChannelFuture, operationComplete sets the send state on the
 * same MsgBean, saves it again and posts a MsgSendEvent.
 */
package com.drameto.chat.model.netty.send;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.bean.NettySendPacket;
import com.drameto.chat.model.netty.bean.data.NettySendData;
import com.drameto.fundation.util.GsonUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class MsgSender implements ChannelFutureListener {

    /**
     * Shared by buildPacket and both callbacks; the callbacks use it without a null check, so
     * setMsg must run before any send result arrives.
     */
    private MsgBean mMsg;

    /**
     * success callback
     */
    private void onSendSuccess() {
        // Success stores send state 3 and failure stores 2. Both then post a MsgSendEvent carrying
        // the same message.
        mMsg.setSendState(MsgBean.SEND_STATE_SUCCESS);
        MessageService.updateMessageAsync(mMsg);
        EventBusManager.getInstance().post(new MsgSendEvent(mMsg));
    }

    /**
     * failure callback
     */
    public void onSendFailure() {
        mMsg.setSendState(MsgBean.SEND_STATE_FAIL);
        MessageService.updateMessageAsync(mMsg);
        EventBusManager.getInstance().post(new MsgSendEvent(mMsg));
    }

    /**
     * set msg
     */
    public void setMsg(MsgBean msg) {
        this.mMsg = msg;
    }

    /**
     * build the NettySendPacket
     */
    public BaseNettyPacket buildPacket() {
        // Without a message, null is returned before anything is saved.
        if (mMsg == null) return null;
        MessageService.updateMessageAsync(mMsg);
        NettySendData data = new NettySendData();
        data.msgType = mMsg.getMessageType();
        data.content = mMsg.getMessageContent();
        data.receiverId = mMsg.getToFriendId();
        data.extend = mMsg.getExtend();
        NettySendPacket packet = new NettySendPacket(BaseNettyPacket.NAME_SEND);
        // The send data becomes its own JSON string here, which PacketEncoder later serializes
        // again as part of the whole packet.
        packet.setData(GsonUtils.toJson(data));
        return packet;
    }

    //send callback
    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // A null future takes the failure path.
        if (future != null && future.isSuccess()) onSendSuccess();
        else onSendFailure();
    }

}
