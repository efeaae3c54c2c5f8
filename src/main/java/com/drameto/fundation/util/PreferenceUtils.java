/*
 * Wraps one SharedPreferences file in static methods that read and write by key. init must run
 * before any other method, since every call goes through the shared field it sets. Writes use
 * apply, which updates memory at once and saves to disk in the background. Objects and lists are
 * stored as JSON strings through GsonUtils. When they are read back, failures give fallback values
 * instead of exceptions.
 */
package com.drameto.fundation.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PreferenceUtils {

    /**
     * Replaced on each init call; later calls use the latest file.
     */
    private static SharedPreferences sharedPreferences;

    protected PreferenceUtils() {
    }

    public static void init(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Unlike the other one-argument getters this default is null, so callers must handle a missing
     * set.
     */
    public static Set<String> getStringSet(String key) {
        return sharedPreferences.getStringSet(key, null);
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * A serialization failure is printed and nothing is written, so the previous value for the key
     * stays.
     */
    public static void putObject(String key, Object value) {
        try {
            String json = GsonUtils.toJson(value);
            putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Reads the stored string and parses it. If parsing throws or yields null, a new instance from
     * the no-argument constructor is returned. If that also fails, the result is null. A missing
     * key reaches the parser as an empty string.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        T object = null;
        try {
            String json = getString(key);
            object = GsonUtils.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (object == null) {
                object = clazz.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static <T> void putList(String key, List<T> list) {
        try {
            String json = GsonUtils.toJson(list);
            putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing key or a parse failure gives a new empty ArrayList. The Type
     * argument carries the element type, which a plain Class cannot express for a generic list.
     */
    public static <T> List<T> getList(String key, Type clazz) {
        List<T> list = null;
        try {
            String json = getString(key);
            list = GsonUtils.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    /**
     * 存入 StringSet
     */
    public static void putStringSet(String key, Set<String> sets) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet(key, sets);
        edit.apply();
    }

    /**
     * Removes every key in the file, not only the keys written through this class.
     */
    public static void clear(){
        sharedPreferences.edit().clear().apply();
    }

}
