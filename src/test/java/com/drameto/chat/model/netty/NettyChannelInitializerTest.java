/*
 * Builds the client pipeline on an EmbeddedChannel by handing NettyChannelInitializer a proxy
 * SocketChannel whose only working method is pipeline. Every packet the pipeline hands to the
 * SendCallback is collected. Outbound tests join the written bytes into one buffer and parse the
 * length prefix and JSON. Inbound tests feed framed bytes, whole or in pieces, and inspect the
 * collected packets in order.
 */
package com.drameto.chat.model.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drameto.chat.model.netty.bean.BaseNettyPacket;
import com.drameto.chat.model.netty.bean.NettyReceivePacket;
import com.drameto.chat.model.netty.bean.NettySendPacket;
import com.drameto.chat.model.netty.bean.data.NettySendData;
import com.drameto.chat.model.netty.send.SendCallback;
import com.drameto.fundation.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.TooLongFrameException;

/**
 * The pipeline NettyChannelInitializer builds, run on an EmbeddedChannel: length-field framing,
 * the JSON codec and the handler that hands packets to the connection listener.
 */
public class NettyChannelInitializerTest {

    /**
     * Packets passed to onPacket, in arrival order.
     */
    private final List<BaseNettyPacket> received = new ArrayList<>();
    /**
     * Starts with an empty pipeline; initChannel fills it through the proxy below.
     */
    private final EmbeddedChannel channel = new EmbeddedChannel();

    @Before
    public void setUp() throws Exception {
        // Any method other than pipeline throws, so the test fails if initChannel uses more of the
        // channel than its pipeline.
        SocketChannel socketChannel = (SocketChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SocketChannel.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pipeline")) {
                        return channel.pipeline();
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // Connection status changes are ignored; only decoded packets matter here.
        new NettyChannelInitializer(new SendCallback() {
            @Override
            public void onPacket(BaseNettyPacket packet) {
                received.add(packet);
            }

            @Override
            public void onConnectStatusChanged(boolean connected) {
            }
        }).initChannel(socketChannel);
    }

    private ByteBuf readOutbound() {
        ByteBuf all = Unpooled.buffer();
        // The encoder may write the prefix and the body as separate buffers. All pending buffers
        // are copied into one, and each is released once copied.
        for (ByteBuf part; (part = channel.readOutbound()) != null; ) {
            all.writeBytes(part);
            part.release();
        }
        return all;
    }

    private static ByteBuf frame(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // writeInt puts a 4-byte big-endian count of UTF-8 bytes, not characters, before the body.
        return Unpooled.buffer().writeInt(bytes.length).writeBytes(bytes);
    }

    @Test
    public void sendPacketIsLengthPrefixedUtf8JsonWithDataAsAString() {
        NettySendData data = new NettySendData();
        data.receiverId = "u-2";
        data.content = "你好";
        NettySendPacket packet = new NettySendPacket(BaseNettyPacket.NAME_SEND);
        // data is set to a JSON string, so the packet carries JSON nested as a string, as parsed
        // back below.
        packet.setData(GsonUtils.toJson(data));
        channel.writeOutbound(packet);

        ByteBuf out = readOutbound();
        int length = out.readInt();
        // The prefix equals exactly the bytes that follow, so one frame was written and nothing
        // more.
        assertEquals(out.readableBytes(), length);
        String json = out.toString(StandardCharsets.UTF_8);
        // the length counts UTF-8 bytes: each Chinese character takes three
        assertEquals(json.getBytes(StandardCharsets.UTF_8).length, length);
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        assertEquals("chat/sendMsg", object.get("name").getAsString());
        JsonObject sent = new JsonParser().parse(object.get("data").getAsString()).getAsJsonObject();
        assertEquals("u-2", sent.get("receiverId").getAsString());
        assertEquals("你好", sent.get("content").getAsString());
        // msgType was never set and reads as 0; the unset extend does not appear at all.
        assertEquals(0, sent.get("msgType").getAsInt());
        assertFalse(sent.has("extend"));
    }

    @Test
    public void encodedPacketDecodesBackThroughTheFraming() {
        // A heartbeat packet's encoded bytes are fed back inbound, testing the encoder and decoder
        // as a pair.
        channel.writeOutbound(new NettySendPacket(BaseNettyPacket.NAME_HEART));
        channel.writeInbound(readOutbound());

        assertEquals(1, received.size());
        assertEquals("chat/heart", received.get(0).name);
    }

    @Test
    public void framesSplitAcrossReadsGiveReceiveAndPlainPackets() {
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeBytes(frame("{\"name\":\"receiveMsg\",\"data\":{\"msgData\":{\"id\":\"m1\",\"content\":\"晚上好\","
                + "\"sendTime\":1700000000000,\"msgType\":0},\"userInfo\":{\"id\":\"u-2\",\"nickname\":\"B\"}}}"));
        bytes.writeBytes(frame("{\"name\":\"chat/chatLogin\"}"));
        // header cut after two bytes, body cut in the middle of a Chinese character
        channel.writeInbound(bytes.readRetainedSlice(2));
        // 2 + 64 = 66 bytes gives the 4-byte prefix and 62 body bytes. The body stops one byte
        // into 晚, so no frame is complete yet.
        channel.writeInbound(bytes.readRetainedSlice(64));
        assertTrue(received.isEmpty());
        // The rest holds the end of the first frame and all of the second, and both are decoded in
        // order.
        channel.writeInbound(bytes);

        assertEquals(2, received.size());
        // A frame named receiveMsg is decoded into NettyReceivePacket with its nested data parsed.
        NettyReceivePacket message = (NettyReceivePacket) received.get(0);
        assertFalse(message.data.isEmpty());
        assertEquals("m1", message.data.msgData.id);
        assertEquals("晚上好", message.data.msgData.content);
        assertEquals(1700000000000L, message.data.msgData.sendTime);
        assertEquals("u-2", message.data.userInfo.getId());
        BaseNettyPacket login = received.get(1);
        assertFalse(login instanceof NettyReceivePacket);
        // Any other name gives a plain packet; this one, chat/chatLogin, answers true to
        // isNameLogin.
        assertTrue(login.isNameLogin());
    }

    @Test
    public void frameLongerThanTheMaximumIsRefused() {
        // The header announces MAX_LENGTH body bytes while only 16 follow, so the refusal comes
        // from the announced length alone.
        ByteBuf tooLong = Unpooled.buffer().writeInt(NettyService.MAX_LENGTH).writeBytes(new byte[16]);

        // EmbeddedChannel rethrows the decoder's exception from writeInbound.
        assertThrows(TooLongFrameException.class, () -> channel.writeInbound(tooLong));
        assertTrue(received.isEmpty());
    }
}
