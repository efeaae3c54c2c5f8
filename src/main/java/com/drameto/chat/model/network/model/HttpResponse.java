package com.drameto.chat.model.network.model;

import java.io.Serializable;

/**
 * The server's reply envelope: {"code":int,"msg":string,"data":T}. Code 200 is success; any other
 * code carries the server's message in msg.
 */
public class HttpResponse<T> implements Serializable {
    public static final int SUCCESS_CODE = 200;

    public int code;
    public String msg;
    public T data;

    public boolean isSuccessful() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
