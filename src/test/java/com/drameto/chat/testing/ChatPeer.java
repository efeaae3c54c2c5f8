package com.drameto.chat.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drameto.chat.model.netty.NettyClient;
import com.drameto.chat.model.netty.NettyService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * A user of the stand-in server outside the app, the other person in a chat: an account with a
 * nickname and a head picture that speaks the chat socket protocol (4-byte length, UTF-8 JSON) to
 * send and receive messages.
 */
public final class ChatPeer extends Accounts {
    public final String head;
    private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    private NioEventLoopGroup group;
    private Channel channel;

    /** A new account (password "password1", 女) with a head picture uploaded, as users who set one have. */
    public ChatPeer(String phone, String nickname) {
        super(phone, PASSWORD, nickname, "女");
        head = "head/" + id + "h.png";
        upload(head, png(8, 8));
        call("updateUserInfo", "headImg", head);
    }

    /** Starts the app's chat socket as the host starts NettyService; waits for its chat login. */
    public static ServiceController<NettyService> startAppSocket() {
        ServiceController<NettyService> service = Robolectric.buildService(NettyService.class).create().startCommand(0, 1);
        Backend.await("the app's chat login", () -> {
            try {
                Method instance = NettyClient.class.getDeclaredMethod("getInstance");
                Method loggedIn = NettyClient.class.getDeclaredMethod("isLoggedIn");
                instance.setAccessible(true);
                loggedIn.setAccessible(true);
                return (Boolean) loggedIn.invoke(instance.invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return service;
    }

    /** Runs a call on another thread (Room refuses the main one) and returns its result. */
    public static <T> T offMain(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Connects to the chat socket and logs in; returns once the server has answered. */
    public ChatPeer connect() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(100000, 0, 4, 0, 4),
                                new LengthFieldPrepender(4), new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String frame) {
                                        frames.add(JsonParser.parseString(frame).getAsJsonObject());
                                    }
                                });
                    }
                }).connect("chat-server.example", 29999).sync().channel();
        JsonObject login = body("session_key", sessionKey);
        write("chat/chatLogin", login);
        JsonObject answer = frames.poll(10, TimeUnit.SECONDS);
        if (answer == null || !"chat/chatLogin".equals(answer.get("name").getAsString())) {
            fail("chat login not answered: " + answer);
        }
        return this;
    }

    /** Sends a text message over the socket. */
    public void send(String receiverId, String text) {
        send(receiverId, 0, text, null);
    }

    /** Sends a message of the type (0 text, 1 voice, 2 picture) with its content and extend over the socket. */
    public void send(String receiverId, int msgType, String content, String extend) {
        write("chat/sendMsg", body("msgType", msgType, "receiverId", receiverId, "content", content, "extend", extend));
    }

    /** The first message kept for this user from the sender while it was offline, or null (fetched once, as the app does). */
    public JsonObject unreadFrom(String senderId) {
        for (JsonElement e : call("getUnreadMsg").getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if (senderId.equals(o.getAsJsonObject("userInfo").get("id").getAsString())) {
                return o.getAsJsonArray("msgData").get(0).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The msgData of the next receiveMsg frame, running the app's main looper while waiting;
     * fails after 10 s.
     */
    public JsonObject receive() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null && "receiveMsg".equals(frame.get("name").getAsString())) {
                return frame.getAsJsonObject("data").getAsJsonObject("msgData");
            }
        }
        fail("nothing received by " + phone);
        return null;
    }

    public void close() {
        if (group != null) {
            channel.close();
            group.shutdownGracefully();
        }
    }

    private void write(String name, JsonObject data) {
        JsonObject packet = new JsonObject();
        packet.addProperty("name", name);
        packet.addProperty("data", data.toString());
        channel.writeAndFlush(packet.toString());
    }
}
