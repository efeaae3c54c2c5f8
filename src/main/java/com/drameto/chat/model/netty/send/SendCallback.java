package com.drameto.chat.model.netty.send;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;

/**
 * Receives outgoing packets and a boolean result.
 */
public interface SendCallback {

    void onPacket(BaseNettyPacket packet);

    void onResult(boolean val);
}
