/*
 * Named packet whose payload is a GetUserInfoBean rather than just the name.
 */
package com.drameto.chat.model.netty.bean;

import com.drameto.chat.model.bean.http.GetUserInfoBean;

public class NettyRequestPacket extends BaseNettyPacket {

    public GetUserInfoBean data;

    public NettyRequestPacket(String name) {
        super(name);
    }
}
