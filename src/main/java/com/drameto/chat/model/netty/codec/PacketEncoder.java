/*
 * Serializes each outgoing packet to JSON and hands Netty a fresh unpooled buffer holding its
 * UTF-8 bytes.
 */
package com.drameto.chat.model.netty.codec;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.fundation.util.GsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<BaseNettyPacket> {

    @Override
    protected void encode(ChannelHandlerContext ctx, BaseNettyPacket in, List<Object> out)
            throws Exception {
        if (in == null) return;
        byte[] bytes = GsonUtils.toJson(in).getBytes("UTF-8");
        // Sized by encoded byte count rather than string length, since a non-ASCII character takes
        // more than one UTF-8 byte.
        ByteBuf buf = Unpooled.buffer(bytes.length);
        buf.writeBytes(bytes);
        out.add(buf);
    }
}
