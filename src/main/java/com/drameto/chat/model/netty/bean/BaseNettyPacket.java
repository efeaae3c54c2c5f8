/*
 * Common base for chat socket packets: the name string tells the packet kind, constants hold the
 * heartbeat, login, send and receive names, and two checks compare the name against login and
 * receive.
 */
package com.drameto.chat.model.netty.bean;

public class BaseNettyPacket {

    public static final String NAME_HEART = "chat/heart";//alive request

    public static final String NAME_LOGIN = "chat/chatLogin";

    public static final String NAME_SEND = "chat/sendMsg";//send Msg

    public static final String NAME_RECEIVE = "receiveMsg";//receive msg


    public String name;

    public BaseNettyPacket(String name) {
        this.name = name;
    }

    public boolean isNameLogin() {
        return NAME_LOGIN.equals(this.name);
    }

    public boolean isNameReceive() {
        return NAME_RECEIVE.equals(this.name);
    }
}
