/*
 * One outgoing message's fields, filled by MsgSender.buildPacket and turned into JSON there.
 */
package com.drameto.chat.model.netty.bean.data;

public class NettySendData {

    public int msgType;
    public String receiverId;
    public String content;
    public String extend;
}
