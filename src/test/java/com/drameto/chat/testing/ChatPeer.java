package com.drameto.chat.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.model.netty.NettyClient;
import com.drameto.chat.model.netty.NettyService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * A user of the stand-in server outside the app: registers and logs in over HTTP, calls the API
 * with its session, and speaks the chat socket protocol (4-byte length, UTF-8 JSON) to send and
 * receive messages.
 */
public final class ChatPeer {
    private static final String HTTP = "http://chat-server.example:19999/user/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public final String phone;
    public final String id;
    public final String sessionKey;
    private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
    private NioEventLoopGroup group;
    private Channel channel;

    private ChatPeer(String phone, JsonObject login) {
        this.phone = phone;
        this.sessionKey = login.get("sessionKey").getAsString();
        this.id = login.getAsJsonObject("userData").get("id").getAsString();
    }

    /** Registers a new account (captcha, SMS code, password "password1"), logs it in, sets a head picture. */
    public static ChatPeer register(String phone, String nickname) {
        String device = "peer-" + phone;
        ok(call(null, device, "getPngImg", null));
        String captcha = Backend.lastCode("Captcha for device " + device);
        ok(call(null, device, "checkImgCode", body("imgCode", captcha)));
        ok(call(null, device, "sendSms", body("phoneNum", phone, "imgCode", captcha)));
        ok(call(null, device, "register", body("phoneNum", phone, "nickname", nickname, "sex", "女",
                "birthday", "1995-05-05", "password", "password1", "smsCode", Backend.lastCode("SMS to " + phone))));
        ChatPeer peer = new ChatPeer(phone, ok(call(null, device, "login", body("phoneNum", phone, "password", "password1")))
                .getAsJsonObject("data"));
        // The head picture's key, as the app sets it after registering (the file itself is not needed).
        ok(peer.call("updateUserInfo", "headImg", "head/" + peer.id + ".jpg"));
        return peer;
    }

    /**
     * A new account logged in as the app's user: the store is empty as after a logout, AppCache
     * holds what the login screen stores.
     */
    public static ChatPeer appUser(String phone, String nickname) {
        offMain(() -> {
            AppDbDataBase.getInstance().clearAllTables();
            return null;
        });
        ChatPeer me = register(phone, nickname);
        AppCache.setSessionKey(me.sessionKey);
        AppCache.setUserInfo(me.userInfo());
        AppCache.setChatStatus(GSON.fromJson(ok(me.call("getChatStatus")).get("data"), GetChatStatusBean.class));
        return me;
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

    /** This user's profile as the server has it now, as the app's UserInfo. */
    public UserInfo userInfo() {
        return GSON.fromJson(ok(call("getUserInfo")).get("data"), UserInfo.class);
    }

    /** An API call with this user's session: POST with keys and values, or GET without. */
    public JsonObject call(String name, Object... keysAndValues) {
        return call(sessionKey, "peer-" + phone, name, keysAndValues.length == 0 ? null : body(keysAndValues));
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
        write("chat/sendMsg", body("msgType", 0, "receiverId", receiverId, "content", text));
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

    private static JsonObject body(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject call(String session, String device, String name, JsonObject body) {
        Request.Builder request = new Request.Builder().url(HTTP + name).header("device_id", device);
        if (session != null) {
            request.header("session_key", session);
        }
        if (body != null) {
            request.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()));
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(name + " failed", e);
        }
    }

    /** The envelope, after checking that its code is 200. */
    public static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 200, envelope.get("code").getAsInt());
        return envelope;
    }
}
