/*
 * Android service hosting the chat connection. On create it goes foreground where required,
 * registers the network receiver, becomes NettyClient's callback and starts friend and unread
 * polling. Each start command with a session key resets retries and connects. A connection coming
 * up sends a login, and the server's login reply marks the session logged in and starts the
 * heartbeat. Any status change stops the heartbeat, and every received packet resets the missed
 * count before data packets go to MessageFactory.
 */
package com.drameto.chat.model.netty;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.common.NotificationHelper;
import com.drameto.chat.component.ui.list.sync.FriendSyncManager;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.bean.NettyReceivePacket;
import com.drameto.chat.model.netty.send.SendCallback;

import app.log.core.Logger;

public class NettyService extends Service implements SendCallback {
    /**
     * Largest frame, in bytes, that the pipeline's length decoder accepts.
     */
    public static final int MAX_LENGTH = 100000;
    private HeartbeatMonitor heartbeat;
    private NettyNetworkReceiver networkReceiver = new NettyNetworkReceiver();

    public static void start(Context context) {
        Intent intent = new Intent(context, NettyService.class);
        // From Android O on, startForegroundService requires the service to call startForeground,
        // which startForegroundIfNeeded does in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundIfNeeded();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        NettyClient.getInstance().setListener(this);
        heartbeat = new HeartbeatMonitor();
        FriendSyncManager.getInstance().startFriendPolling();
        FriendSyncManager.getInstance().startUnreadPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        networkReceiver.ignoreNext = true;
        unregisterReceiver(networkReceiver);
        NettyClient.getInstance().setListener(null);
        // The listener is cleared first so callbacks from the closing channel no longer reach this
        // service; stop zeroes retries so no reconnect follows.
        NettyClient.getInstance().stop();
        if (null != heartbeat) {
            heartbeat.stop();
            heartbeat = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!TextUtils.isEmpty(AppCache.getSessionKey())) {
            // Restores unlimited retries after an earlier stop.
            NettyClient.getInstance().setRetryCount(Integer.MAX_VALUE);
            NettyClient.getInstance().connectAsync();
        }
        return START_STICKY;
    }

    private void startForegroundIfNeeded() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().startForegroundNotification(this);
        }
    }

    @Override
    public void onConnectStatusChanged(boolean connectStatus) {
        Logger.debug("onNettyConnectStatusChanged-->connectStatus:" + connectStatus);
        if (null != heartbeat) {
            // Stopped on both up and down; heartbeats resume only after the login reply handled in
            // onPacket.
            heartbeat.stop();
        }
        if (connectStatus) {
            NettySessionManager.getInstance().sendLogin();
        }
    }

    @Override
    public void onPacket(BaseNettyPacket packet) {
        // Runs before the null check, so even a null packet counts as traffic from the server.
        heartbeat.resetMissed();
        if (null == packet || TextUtils.isEmpty(AppCache.getSessionKey())) {
            return;
        }
        // The login reply marks the session logged in, which sendHeartbeat requires before it
        // sends.
        if (packet.isNameLogin()) {
            NettyClient.getInstance().setLoggedIn(true);
            if (null != heartbeat) {
                heartbeat.start();
            }
            return;
        }
        if (packet instanceof NettyReceivePacket) {
            NettyReceivePacket.NettyReceiveData data = ((NettyReceivePacket) packet).data;
            dispatchData(data);
        }
    }

    private void dispatchData(NettyReceivePacket.NettyReceiveData data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        MessageFactory.handleReceivedPacket(data);
    }
}
