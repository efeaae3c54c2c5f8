/*
 * Sends a heartbeat every 5 seconds while the network is up and counts heartbeats that got no
 * packet back; NettyService calls resetMissed on every received packet. When the count passes
 * MAX_MISSED it asks NettyClient to reconnect instead of sending. start and stop are driven by
 * NettyService's login reply and connection-status callbacks.
 */
package com.drameto.chat.model.netty;

import com.drameto.chat.context.AppApplication;
import com.drameto.fundation.util.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartbeatMonitor {
    /**
     * If every send is accepted and nothing arrives, the count reaches 25 after the 25th tick, so
     * the 26th tick, 130 seconds after start, triggers the reconnect.
     */
    private static final int MAX_MISSED = 24;
    private static final long PERIOD_SECONDS = 5L;

    private ScheduledExecutorService scheduler;
    private int missedCount = 0;

    protected void stop() {
        resetMissed();
        if (null != scheduler) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    protected void resetMissed() {
        this.missedCount = 0;
    }

    protected void start() {
        if (null == scheduler) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    // too many heartbeats sent without any packet received: reconnect
                    if (missedCount > MAX_MISSED) {
                        NettyClient.getInstance().reconnectAsync(false);
                        // missedCount is left as is. The resulting status change calls stop()
                        // through NettyService.onConnectStatusChanged, which resets it.
                        return;
                    }
                    if (NettySessionManager.getInstance().sendHeartbeat()) {
                        missedCount++;
                    }
                }
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }
}
