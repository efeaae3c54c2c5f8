package com.drameto.chat.model.netty.bean;

/**
 * Packet sent to the server. Its data is a JSON string, not a nested object.
 */
public class NettySendPacket extends BaseNettyPacket {

    public String data;

    public NettySendPacket(String name) {
        super(name);
    }

    public void setData(String data) {
        this.data = data;
    }
}
