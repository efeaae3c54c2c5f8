package com.drameto.chat.model.network.base;

/**
 * A failed call as the screens see it: a numeric code and the message shown to the user.
 */
public class CustomThrowable extends Exception {
    public int code;
    public String message;

    public CustomThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public CustomThrowable(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
