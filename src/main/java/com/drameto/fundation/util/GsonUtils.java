/*
 * Wraps one shared Gson instance; toJson turns null into an empty string, and fromJson turns a
 * null string into null.
 */
package com.drameto.fundation.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {


    /**
     * A Gson object can be shared between threads, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object obj){
        if (obj == null) {
            return "";
        }
        return GSON.toJson(obj);
    }

    /**
     * A null json string gives null.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);

    }
}
