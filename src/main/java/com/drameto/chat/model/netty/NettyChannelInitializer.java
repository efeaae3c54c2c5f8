/*
 * Builds the pipeline for each new client socket. Inbound bytes are split into frames by a 4-byte
 * length prefix, decoded into packets by PacketDecoder and handed to NettyClientHandler. Outbound
 * packets are encoded by PacketEncoder and then given the length prefix.
 */
package com.drameto.chat.model.netty;

import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import com.drameto.chat.model.netty.codec.PacketDecoder;
import com.drameto.chat.model.netty.codec.PacketEncoder;
import com.drameto.chat.model.netty.send.SendCallback;

public class NettyChannelInitializer extends ChannelInitializer<SocketChannel> {
    private SendCallback listener;

    public NettyChannelInitializer(SendCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) throws Exception {
        ChannelPipeline pipeline = socketChannel.pipeline();
        pipeline.addLast(new LengthFieldBasedFrameDecoder(NettyService.MAX_LENGTH, 0, 4, 0, 4));
        // Outbound handlers run from the tail, so PacketEncoder's bytes reach this prepender; a
        // 10-byte body goes out as 14 bytes.
        pipeline.addLast(new LengthFieldPrepender(4));

        pipeline.addLast(new PacketEncoder());
        pipeline.addLast(new PacketDecoder());
        pipeline.addLast(new NettyClientHandler(listener));
    }
}
