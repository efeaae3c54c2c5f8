package com.drameto.chat.model.netty;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.send.SendCallback;
import com.drameto.fundation.util.NetworkUtils;

import io.netty.channel.p;
import io.netty.channel.r;

/**
 * Forwards packets and connect state changes to the SendCallback given at construction.
 */
public class NettyClientHandler extends r {
    private SendCallback listener;

    public NettyClientHandler(SendCallback listener) {
        this.listener = listener;
    }

    @Override
    public void b(p ctx, Object msg) throws Exception {
        if (null != listener) {
            // The cast throws ClassCastException for anything that is not a BaseNettyPacket.
            listener.onPacket((BaseNettyPacket) msg);
        }
    }

    @Override
    public void h(p ctx) throws Exception {
        super.h(ctx);
        // Flags are cleared before the listener runs, so it sees the client as disconnected.
        // Without network no reconnect starts; NettyNetworkReceiver starts one when connectivity
        // returns.
        NettyClient.getInstance().setConnected(false);
        NettyClient.getInstance().setLoggedIn(false);
        if (null != listener) {
            listener.onResult(false);
        }
        if (NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            NettyClient.getInstance().reconnectAsync(true);
        }
    }

    @Override
    public void j(p ctx) throws Exception {
        NettyClient.getInstance().setConnected(true);
        // Connected but not logged in until the login reply arrives.
        NettyClient.getInstance().setLoggedIn(false);
        if (null != listener) {
            listener.onResult(true);
        }
    }
}
