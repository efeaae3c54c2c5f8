/*
 * Last inbound handler in the pipeline: passes every decoded packet to the SendCallback and keeps
 * NettyClient's flags in step with the channel. A new channel counts as connected but not logged
 * in, so the callback can send the login. A closed channel clears both flags and, if the network
 * is up, schedules a delayed reconnect.
 */
package com.drameto.chat.model.netty;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.send.SendCallback;
import com.drameto.fundation.util.NetworkUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class NettyClientHandler extends ChannelInboundHandlerAdapter {
    private SendCallback listener;

    public NettyClientHandler(SendCallback listener) {
        this.listener = listener;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (null != listener) {
            // The cast relies on PacketDecoder, earlier in the pipeline, producing BaseNettyPacket
            // objects.
            listener.onPacket((BaseNettyPacket) msg);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        NettyClient.getInstance().setConnected(false);
        NettyClient.getInstance().setLoggedIn(false);
        if (null != listener) {
            listener.onConnectStatusChanged(false);
        }
        if (NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            NettyClient.getInstance().reconnectAsync(true);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        NettyClient.getInstance().setConnected(true);
        NettyClient.getInstance().setLoggedIn(false);
        if (null != listener) {
            listener.onConnectStatusChanged(true);
        }
    }
}
