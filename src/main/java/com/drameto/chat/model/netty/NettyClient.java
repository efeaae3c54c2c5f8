/*
 * Owns the single TCP connection to the chat server. connect, disconnect, reconnect and stop run
 * as tasks on one single-thread executor, so they run one after another, and connect blocks that
 * thread until the attempt completes. The connection and login flags are shared with
 * NettyClientHandler, NettySessionManager and MessageSendThread, and status changes go to the
 * SendCallback set by NettyService. retryCount bounds reconnects: stop sets it to zero and
 * NettyService's start command restores it.
 */
package com.drameto.chat.model.netty;

import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.send.SendCallback;
import com.drameto.fundation.util.NetworkUtils;

import io.netty.bootstrap.Bootstrap;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;

import app.log.core.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NettyClient {
    private static NettyClient instance = new NettyClient();
    private static final long RECONNECT_DELAY_MS = 2000L;

    private ExecutorService executor;
    private EventLoopGroup workerGroup;
    /**
     * Decremented once per reconnect; at zero or below, reconnect only disconnects.
     */
    private volatile int retryCount = Integer.MAX_VALUE;
    private volatile boolean connected = false;
    private volatile boolean loggedIn = false;
    /**
     * Coalesces requests: while a reconnect task is queued or running, further reconnectAsync
     * calls are dropped.
     */
    private volatile boolean reconnecting = false;
    private SendCallback listener;
    private Channel channel;

    private NettyClient() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Success stores the channel that sendPacket writes to; failure tears down and retries after
     * the 2-second delay.
     */
    private volatile ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            Logger.debug("NettyClient-->operationComplete:" + future.isSuccess());
            if (future.isSuccess()) {
                connected = true;
                channel = future.channel();
            } else {
                connected = false;
                reconnect(true);
            }
        }
    };

    private void reconnect(boolean delay) {
        Logger.debug("NettyClient-->reconnect");
        // Tears down any previous channel and event loop group first, so each attempt starts from
        // a fresh group.
        disconnect();
        if (retryCount <= 0) {
            return;
        }
        if (delay) {
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        retryCount--;
        connect();
    }

    private void connect() {
        Logger.debug("NettyClient-->connect");
        // No network: reports disconnected and stops here; NettyNetworkReceiver asks for a
        // reconnect when the network returns.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            connected = false;
            disconnect();
            notifyConnectStatus(false);
            return;
        }
        // Already connected: nothing to do, so duplicate connect requests change nothing.
        if (isConnected()) {
            return;
        }
        try {
            // A new one-thread event loop group per attempt; disconnect shuts it down.
            workerGroup = new io.netty.channel.nio.NioEventLoopGroup(1);
            Bootstrap bootstrap = new Bootstrap();
            bootstrap
                    .group(workerGroup)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .channel(io.netty.channel.socket.nio.NioSocketChannel.class)
                    .handler(new NettyChannelInitializer(listener));
            bootstrap.connect(ServerConfig.getHost(), ServerConfig.getPort())
                    .addListener(connectListener).awaitUninterruptibly();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or connecting reports disconnected and queues a delayed
            // reconnect.
            notifyConnectStatus(false);
            reconnectAsync(true);
        }
    }

    /**
     * The null checks let this run repeatedly; both flags are cleared even when there is no
     * channel.
     */
    private void disconnect() {
        Logger.error("NettyClient-->disconnect");
        connected = false;
        loggedIn = false;
        if (null != channel) {
            channel.disconnect();
            channel.close();
            channel = null;
        }
        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
    }

    protected static synchronized NettyClient getInstance() {
        return instance;
    }

    protected boolean isConnected() {
        return connected;
    }

    private void notifyConnectStatus(boolean connectStatus) {
        if (null != listener) {
            listener.onConnectStatusChanged(connectStatus);
        }
    }

    protected void disconnectAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    protected void stop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Zeroing retries first means a reconnect queued afterwards stops at the
                // retryCount check in reconnect.
                NettyClient.this.setRetryCount(0);
                NettyClient.this.setConnected(false);
                disconnect();
            }
        });
    }

    protected void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    protected void connectAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    protected void reconnectAsync(boolean delay) {
        if (reconnecting) {
            return;
        }
        reconnecting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without a session key no reconnect happens and only the flag is cleared.
                if (!TextUtils.isEmpty(AppCache.getSessionKey())) {
                    reconnect(delay);
                    // Cleared only after reconnect returns, which includes the delay and the
                    // blocking connect, so requests during that time are dropped.
                    reconnecting = false;
                } else {
                    reconnecting = false;
                }
            }
        });
    }

    protected boolean sendPacket(BaseNettyPacket packet, ChannelFutureListener listener) {
        if (null == packet) {
            return false;
        }
        if (null != channel) {
            if (connected) {
                try {
                    // Returning true means the write was issued; whether it reached the socket is
                    // reported to listener.
                    channel.writeAndFlush(packet).addListener(listener);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    protected boolean isLoggedIn() {
        return loggedIn;
    }

    protected void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    protected void setListener(SendCallback listener) {
        this.listener = listener;
    }
}
