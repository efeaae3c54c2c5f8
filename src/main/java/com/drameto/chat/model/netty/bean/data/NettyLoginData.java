/*
 * Login payload that carries a single session key given at construction.
 */
package com.drameto.chat.model.netty.bean.data;

public class NettyLoginData {

    public NettyLoginData(String session_key) {
        this.session_key = session_key;
    }

    public String session_key;
}
