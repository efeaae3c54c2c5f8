package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which no registry
 * serves. There is no push server here: what reaches the app is what is broadcast to its receiver
 * with the JPush actions and extras. init registers the device the way the client does, by
 * broadcasting cn.jpush.android.intent.REGISTRATION with a registration id to the app's package.
 * Only the members the app calls, under their documented names.
 */
public class JPushInterface {
    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static String registrationId;

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /**
     * Stopping and resuming act on the client's server connection, which the stand-in does not have.
     */
    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /**
     * The client's own notifications; the stand-in shows none, so there is nothing to clear.
     */
    public static void clearAllNotifications(Context context) {
    }
}
