/*
 * Turns each incoming buffer into a packet by reading every readable byte as UTF-8 JSON, then
 * parsing it once as the base type just to learn the name.
 */
package com.drameto.chat.model.netty.codec;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.bean.NettyReceivePacket;
import com.drameto.fundation.util.GsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
            throws Exception {
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        String s = new String(bytes, "UTF-8");
        BaseNettyPacket packet = GsonUtils.fromJson(s, BaseNettyPacket.class);
        // Only a receive packet is parsed a second time with its data; any other name passes on
        // the base packet, so fields beyond name are not kept.
        out.add(packet.isNameReceive() ? GsonUtils.fromJson(s, NettyReceivePacket.class) : packet);
    }
}
