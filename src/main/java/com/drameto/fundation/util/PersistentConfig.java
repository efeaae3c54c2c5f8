/*
 * A static facade over PreferenceUtils for values meant to last. init hands the name
 * config_persistent to PreferenceUtils.init; every other method passes its key and value unchanged
 * to the PreferenceUtils method of the same name and returns its result. It keeps no state of its
 * own, so which store a call reaches is decided by PreferenceUtils, and TemporaryConfig forwards
 * to those same static methods after passing its own name.
 */
package com.drameto.fundation.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class PersistentConfig {


    /**
     * Private so the class is only used through its static methods.
     */
    private PersistentConfig() {
    }

    public static void init(Context context) {
        // This name is the only thing that differs from TemporaryConfig.init.
        PreferenceUtils.init(context,"config_persistent");
    }

    public static void putBoolean(@NonNull String key, boolean val) {
        PreferenceUtils.putBoolean(key, val);

    }

    /**
     * The overloads without a default leave the default value to PreferenceUtils.
     */
    public static long getLong(@NonNull String key) {
        return PreferenceUtils.getLong(key);
    }

    public static String getString(@NonNull String key) {
        return PreferenceUtils.getString(key);
    }

    public static Set<String> getStringSet(@NonNull String key) {
        return PreferenceUtils.getStringSet(key);
    }

    public static void remove(@NonNull String key) {
        PreferenceUtils.remove(key);

    }

    public static void clear() {
        // Calls PreferenceUtils.clear, the same call TemporaryConfig.clear makes.
        PreferenceUtils.clear();

    }

    public static void putString(@NonNull String key, String val) {
        PreferenceUtils.putString(key, val);

    }

    public static boolean getBoolean(@NonNull String key) {
        return PreferenceUtils.getBoolean(key);
    }

    public static void putInt(@NonNull String key, int val) {
        PreferenceUtils.putInt(key, val);

    }

    /**
     * The overloads with a default return defValue as PreferenceUtils decides for a missing key.
     */
    public static boolean getBoolean(@NonNull String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key,defValue);
    }

    public static int getInt(@NonNull String key) {
        return PreferenceUtils.getInt(key);
    }

    @SuppressWarnings("SameParameterValue")
    public static String getString(@NonNull String key, String defValue) {
        return PreferenceUtils.getString(key,defValue);
    }

    public static void putLong(@NonNull String key, long val) {
        PreferenceUtils.putLong(key, val);

    }

    @SuppressWarnings("SameParameterValue")
    public static int getInt(@NonNull String key, int defValue) {
        return PreferenceUtils.getInt(key,defValue);
    }

    public static long getLong(@NonNull String key, long defValue) {
        return PreferenceUtils.getLong(key,defValue);
    }

    /**
     * putObject pairs with getObject, which needs the class to read the value back.
     */
    public static void putObject(@NonNull String key, Object object) {
        PreferenceUtils.putObject(key, object);

    }

    public static <T> T getObject(@NonNull String key, @NonNull Class<T> clazz) {
        return PreferenceUtils.getObject(key, clazz);
    }

    public static void putList(@NonNull String key, List list) {
        PreferenceUtils.putList(key, list);

    }

    /**
     * A Type rather than a Class lets the element type of a generic list be named, for example one
     * built with Gson's TypeToken.
     */
    public static <T> List<T> getList(@NonNull String key, @NonNull Type type) {
        return PreferenceUtils.getList(key,type);
    }

    public static void putStringSet(@NonNull String key, Set<String> val) {
        PreferenceUtils.putStringSet(key, val);

    }


}
