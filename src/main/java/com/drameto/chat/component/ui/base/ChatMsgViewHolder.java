/*
 * Base holder for chat message rows. bindMessage stores the message and user, and re-sends a
 * message that has been waiting or sending for 20 seconds or more of server time and that the
 * session manager is neither queuing nor sending. sendMessage enqueues unless the adapter is
 * missing or the chat is expired. needsTimeHeader compares send times of neighbouring rows through
 * the adapter.
 */
package com.drameto.chat.component.ui.base;

import android.view.View;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.ServerClock;
import com.drameto.chat.component.ui.chat.ChatAdapter;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.MessageService;
import com.drameto.chat.model.netty.NettySessionManager;

/**
 * @description：聊天消息 ViewHolder 基类
 */
public abstract class ChatMsgViewHolder extends BaseViewHolder {
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private final static long MIN_TIME_GAP = 5 * 60L * 1000L;
    protected ChatAdapter adapter;
    protected MsgBean msg;
    protected UserInfo user;

    public ChatMsgViewHolder(ChatAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    protected void bindMessage(MsgBean msg, UserInfo user) {
        this.msg = msg;
        this.user = user;

        // 超过20秒仍处于等待或发送中、且不在发送队列中的消息，重新发送
        if (ServerClock.getServerTime() - msg.getSendTime() >= 20 * 1000
                && (msg.isSendStateWait() || msg.isSendStateSending())
                && !NettySessionManager.getInstance().isQueued(msg)
                && !NettySessionManager.getInstance().isSending(msg)) {
            // The returned flag is ignored, because a refused send is already recorded in the
            // message's state.
            sendMessage();
        }
    }

    /**
     * 是否需要显示时间头
     *
     * @return 与上一条消息间隔达到5分钟或为第一条时返回true
     */
    protected boolean needsTimeHeader() {
        int pos = getAdapterPosition();
        if (pos == 0) {
            return true;
        }
        MsgBean current = getMessageAt(pos);
        MsgBean previous = getMessageAt(pos - 1);
        // Example: sends at 1000 and 301000 differ by exactly 300000, so the header shows; 299999
        // apart it does not. Position 0 always gets a header.
        return (current.getSendTime() - previous.getSendTime()) >= MIN_TIME_GAP;
    }

    /**
     * 发送消息
     *
     * @return 是否已加入发送队列
     */
    protected boolean sendMessage() {
        // Enqueues only when an adapter exists and isChatExpired() is false. Otherwise the
        // message gets state 2, is saved asynchronously and a MsgSendEvent is posted.
        boolean allow = adapter != null && !adapter.isChatExpired();
        if (allow) {
            NettySessionManager.getInstance().enqueue(msg);
        } else {
            // 设置为失败
            msg.setSendState(MsgBean.SEND_STATE_FAIL);
            MessageService.updateMessageAsync(msg);
            EventBusManager.getInstance().post(new MsgSendEvent(msg));
        }
        return allow;
    }

    protected MsgBean getMessageAt(int pos) {
        return adapter.getMessage(pos);
    }
}
