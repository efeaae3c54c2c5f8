package com.drameto.chat.model.netty.send;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;

/**
 * Receives incoming packets and connect status changes.
 */
public interface SendCallback {

    void onPacket(BaseNettyPacket packet);

    void onConnectStatusChanged(boolean connected);
}
