package app.log.core;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's one logger: static calls that write to the Android log under one tag, or under the
 * caller's tag where it gives one.
 */
public class Logger {
    private static final String TAG = "chat";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, Object... args) {
        Log.i(tag, Arrays.toString(args));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
