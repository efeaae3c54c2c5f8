package com.drameto.chat.common;

import android.os.SystemClock;

public class ServerClock {
    private static volatile long serverTimeMillis;
    private static volatile long elapsedRealtimeBase;

    public static void setServerTime(long serverTimeMillis) {
        // Zero is taken to mean no server time and is ignored.
        if (serverTimeMillis != 0) {
            // The base is set first, so a reader that sees the new time also sees its base.
            ServerClock.elapsedRealtimeBase = SystemClock.elapsedRealtime();
            ServerClock.serverTimeMillis = serverTimeMillis;
        }
    }

    public static long getServerTime() {
        if (ServerClock.serverTimeMillis == 0) {
            // Before any server time is set, the device clock is used.
            return System.currentTimeMillis();
        }
        // Example: server time 1,000,000 set 5,000 ms ago gives 1,005,000. elapsedRealtime ignores
        // wall-clock changes.
        return ServerClock.serverTimeMillis + (SystemClock.elapsedRealtime() - ServerClock.elapsedRealtimeBase);
    }
}
