/*
 * Singleton holding the reusable login and heartbeat packets, a single-thread executor for logins
 * and the MessageSendThread that carries chat messages. Creating it starts that thread, so the
 * first getInstance call also begins draining the send queue. HeartbeatMonitor polls
 * sendHeartbeat, and NettyService calls sendLogin after each connect. Both do nothing without
 * network or a session key and fall back to a reconnect when the socket is down.
 */
package com.drameto.chat.model.netty;

import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.bean.NettySendPacket;
import com.drameto.chat.model.netty.bean.data.NettyLoginData;
import com.drameto.fundation.util.GsonUtils;
import com.drameto.fundation.util.NetworkUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import app.log.core.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NettySessionManager {
    /**
     * Created once and resent unchanged for every heartbeat.
     */
    private final NettySendPacket heartPacket;
    /**
     * Reused; sendLogin refreshes its data with the current session key before each send.
     */
    private final NettySendPacket loginPacket;
    private ExecutorService executor;
    private MessageSendThread sender;

    private volatile static NettySessionManager instance = null;

    private NettySessionManager() {
        heartPacket = new NettySendPacket(BaseNettyPacket.NAME_HEART);
        loginPacket = new NettySendPacket(BaseNettyPacket.NAME_LOGIN);
        executor = Executors.newSingleThreadExecutor();
        sender = new MessageSendThread();
        sender.start();
    }

    public static NettySessionManager getInstance() {
        if (instance == null) {
            synchronized (NettySessionManager.class) {
                if (instance == null) {
                    instance = new NettySessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The result feeds HeartbeatMonitor's missed count: true once a heartbeat write has been
     * handed to NettyClient, whatever sendPacket returns, and false in every other case.
     */
    protected boolean sendHeartbeat() {
         if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            return false;
        }
        if (TextUtils.isEmpty(AppCache.getSessionKey())) {
            return false;
        }
        if (NettyClient.getInstance().isConnected()) {
            if (NettyClient.getInstance().isLoggedIn()) {
                NettyClient.getInstance().sendPacket(heartPacket, new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (null != future && future.isSuccess()) {
                            Logger.debug("startHeart-->successful");
                        } else {
                            Logger.error("startHeart-->failed");
                        }
                    }
                });
                return true;
            } else {
                // Connected but not logged in: sends the login instead of a heartbeat, and this
                // does not count as missed.
                sendLogin();
                return false;
            }
        } else {
            // Not connected: queues a delayed reconnect, which NettyClient drops if one is already
            // pending.
            NettyClient.getInstance().reconnectAsync(true);
        }
        return false;
    }

    protected void sendLogin() {
        // Runs on its own executor, one login at a time; the checks are made when the task runs,
        // not when it is queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    return;
                }
                if (TextUtils.isEmpty(AppCache.getSessionKey())) {
                    return;
                }
                if (!NettyClient.getInstance().isConnected()) {
                    NettyClient.getInstance().reconnectAsync(true);
                    return;
                }
                // Serialized at send time so a session key changed since the last login is the one
                // sent.
                loginPacket.setData(GsonUtils.toJson(new NettyLoginData(AppCache.getSessionKey())));
                NettyClient.getInstance().sendPacket(loginPacket, new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        if (null != future && future.isSuccess()) {
                            Logger.debug("chatLogin-->successful");
                        } else {
                            Logger.error("chatLogin-->failed");
                        }
                    }
                });
            }
        });
    }

    public boolean isQueued(MsgBean msg) {
        return sender.isQueued(msg);
    }

    public void enqueue(MsgBean msgBean) {
        // Goes through the sender's Handler, so the message is queued asynchronously and isQueued
        // can still be false right after this returns.
        sender.send(msgBean);
    }

    public boolean isSending(MsgBean msg) {
        return sender.isCurrent(msg);
    }
}
