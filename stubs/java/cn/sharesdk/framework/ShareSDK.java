package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for Mob ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. Only the
 * members the app calls, under their documented names. No share target app or account is
 * reachable here, so a share never completes: each one ends in onError (see {@link Platform}).
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
