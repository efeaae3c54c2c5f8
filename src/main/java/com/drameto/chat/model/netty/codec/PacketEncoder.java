package com.drameto.chat.model.netty.codec;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.fundation.util.GsonUtils;

import io.netty.buffer.j;
import io.netty.buffer.t0;
import io.netty.channel.p;
import io.netty.handler.codec.y;

import java.util.List;

public class PacketEncoder extends y<BaseNettyPacket> {

    @Override
    protected void a(p ctx, BaseNettyPacket in, List<Object> out)
            throws Exception {
        // A null packet produces no output.
        if (in == null) return;
        // The buffer is sized by the UTF-8 byte count, not the character count. For example, two
        // Chinese characters take 6 bytes.
        byte[] bytes = GsonUtils.toJson(in).getBytes("UTF-8");
        j buf = t0.a(bytes.length);
        buf.b(bytes);
        out.add(buf);
    }
}
