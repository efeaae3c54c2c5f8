package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly (com.tencent.bugly:crashreport_upgrade 1.6.1): crash reporting and
 * the Beta upgrade service. The served AAR loads here, but it cannot run here: under Robolectric
 * its crash handler runs "logcat" and then ends the whole JVM on any uncaught exception in any
 * thread, and Bugly.init and Beta.checkUpgrade post to its own servers, which these machines cannot
 * reach (checked with Bugly.init and Beta.checkUpgrade in a Robolectric test).
 * Only the members the app calls, under their documented names; nothing is reported anywhere.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
