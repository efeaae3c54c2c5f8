/*
 * Incoming-message packet that PacketDecoder builds when the name equals the receive name; data
 * holds the message fields and the user info as a FriendBean, both Serializable.
 */
package com.drameto.chat.model.netty.bean;

import com.drameto.chat.model.db.bean.FriendBean;

import java.io.Serializable;

public class NettyReceivePacket extends BaseNettyPacket {

    public NettyReceiveData data;

    public NettyReceivePacket(String name) {
        super(name);
    }

    public static class NettyReceiveData implements Serializable {

        public MsgData msgData;
        public FriendBean userInfo;

        public static class MsgData implements Serializable {
            public String id;
            public String content;
            public String extend;
            public long sendTime;
            public int msgType;
        }

        /**
         * A packet counts as filled only when both the message part and the user part are present.
         */
        public boolean isEmpty() {
            return msgData == null || userInfo == null;
        }
    }
}
