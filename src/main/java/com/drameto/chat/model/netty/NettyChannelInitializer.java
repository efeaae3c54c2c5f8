package com.drameto.chat.model.netty;

import io.netty.channel.a0;
import io.netty.channel.socket.k;
import io.netty.channel.t;
import io.netty.handler.codec.r;
import io.netty.handler.codec.s;

import com.drameto.chat.model.netty.codec.PacketDecoder;
import com.drameto.chat.model.netty.codec.PacketEncoder;
import com.drameto.chat.model.netty.send.SendCallback;

/**
 * Pipeline setup for each new connection.
 */
public class NettyChannelInitializer extends t<k> {
    private SendCallback listener;

    public NettyChannelInitializer(SendCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void a(k socketChannel) throws Exception {
        a0 pipeline = socketChannel.s();
        pipeline.b(new r(NettyService.MAX_LENGTH, 0, 4, 0, 4));
        pipeline.b(new s(4));

        pipeline.b(new PacketEncoder());
        pipeline.b(new PacketDecoder());
        // Holds the listener passed when connect() built this initializer. A later
        // NettyClient.setListener does not change it for an existing connection.
        pipeline.b(new NettyClientHandler(listener));
    }
}
