package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's chat socket server. Frames are a 4-byte length and UTF-8 JSON, each with
 * a "name". chat/chatLogin binds the connection to the user of the session key and is answered,
 * chat/heart is answered, chat/sendMsg goes to the receiver as receiveMsg when it is online and
 * is kept for it otherwise (sent on its next chat login, or fetched once through getUnreadMsg).
 * A sendMsg that arrives before the login on a fresh connection waits for that login.
 */
final class ChatSocket {
    static final String LOGIN = "chat/chatLogin";
    static final String HEART = "chat/heart";
    static final String SEND = "chat/sendMsg";
    static final String RECEIVE = "receiveMsg";
    // sendMsgs held per connection before its login
    private static final int EARLY_LIMIT = 200;

    private final State state;
    private final Map<String, Channel> online = new HashMap<>();

    ChatSocket(State state) {
        this.state = state;
    }

    void bind(String host, int port) throws InterruptedException {
        NioEventLoopGroup boss = new NioEventLoopGroup(1, new DefaultThreadFactory("chat-socket-boss", true));
        NioEventLoopGroup workers = new NioEventLoopGroup(2, new DefaultThreadFactory("chat-socket", true));
        new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new LengthFieldBasedFrameDecoder(100000, 0, 4, 0, 4))
                                .addLast(new LengthFieldPrepender(4))
                                .addLast(new Connection());
                    }
                })
                .bind(host, port).sync();
    }

    /**
     * Sends a message from sender to receiver: written at once when the receiver is online, else
     * kept until it comes back. A write that fails keeps the message too.
     */
    void deliver(final String receiverId, final String senderId, final JsonObject msgData) {
        synchronized (state) {
            Channel ch = online.get(receiverId);
            if (ch == null || !ch.isActive()) {
                state.addPending(receiverId, new State.Pending(senderId, msgData));
                return;
            }
            write(ch, receiveMsg(receiverId, senderId, msgData)).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (!future.isSuccess()) {
                        synchronized (state) {
                            state.addPending(receiverId, new State.Pending(senderId, msgData));
                        }
                    }
                }
            });
        }
    }

    /** A new message: a fresh id, the time now, content and extend as given. */
    static JsonObject msgData(int msgType, String content, String extend, long now) {
        JsonObject m = new JsonObject();
        m.addProperty("id", State.newId());
        m.addProperty("content", content);
        m.addProperty("extend", extend);
        m.addProperty("sendTime", now);
        m.addProperty("msgType", msgType);
        return m;
    }

    private JsonObject receiveMsg(String receiverId, String senderId, JsonObject msgData) {
        JsonObject data = new JsonObject();
        data.add("msgData", msgData);
        data.add("userInfo", state.friendBean(receiverId, state.users.get(senderId), System.currentTimeMillis()));
        JsonObject packet = new JsonObject();
        packet.addProperty("name", RECEIVE);
        packet.add("data", data);
        return packet;
    }

    private static ChannelFuture write(Channel ch, JsonObject packet) {
        ByteBuf buf = Unpooled.copiedBuffer(State.GSON.toJson(packet), StandardCharsets.UTF_8);
        return ch.writeAndFlush(buf);
    }

    private static JsonObject named(String name) {
        JsonObject packet = new JsonObject();
        packet.addProperty("name", name);
        return packet;
    }

    /** The app sends data as a JSON string; an object is taken as well. */
    private static JsonObject dataOf(JsonObject packet) {
        JsonElement d = packet.get("data");
        if (d == null || d.isJsonNull()) {
            return null;
        }
        if (d.isJsonPrimitive()) {
            JsonElement parsed = JsonParser.parseString(d.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }
        return d.isJsonObject() ? d.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** One client connection. */
    private final class Connection extends SimpleChannelInboundHandler<ByteBuf> {
        private String userId;
        private final List<JsonObject> early = new ArrayList<>();

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            JsonObject packet;
            try {
                JsonElement e = JsonParser.parseString(frame.toString(StandardCharsets.UTF_8));
                if (!e.isJsonObject()) {
                    System.out.println("Chat socket: frame is not a JSON object, dropped");
                    return;
                }
                packet = e.getAsJsonObject();
            } catch (RuntimeException ex) {
                System.out.println("Chat socket: bad frame dropped: " + ex);
                return;
            }
            String name = str(packet, "name");
            if (LOGIN.equals(name)) {
                login(ctx.channel(), packet);
            } else if (HEART.equals(name)) {
                write(ctx.channel(), named(HEART));
            } else if (SEND.equals(name)) {
                if (userId == null) {
                    if (early.size() < EARLY_LIMIT) {
                        early.add(packet);
                    }
                } else {
                    send(packet);
                }
            }
        }

        private void login(Channel ch, JsonObject packet) {
            String key;
            try {
                key = str(dataOf(packet), "session_key");
            } catch (RuntimeException ex) {
                key = null;
            }
            synchronized (state) {
                State.User user = state.userOfSession(key);
                if (user == null) {
                    // Not answered: the app tries the login again.
                    System.out.println("Chat socket: login with an unknown session key");
                    return;
                }
                if (userId != null && !userId.equals(user.id) && online.get(userId) == ch) {
                    online.remove(userId);
                }
                userId = user.id;
                Channel old = online.put(userId, ch);
                if (old != null && old != ch) {
                    old.close();
                }
                write(ch, named(LOGIN));
                for (JsonObject p : early) {
                    send(p);
                }
                early.clear();
                for (State.Pending p : state.takePending(userId)) {
                    deliver(userId, p.senderId, p.msgData);
                }
            }
        }

        private void send(JsonObject packet) {
            JsonObject d;
            try {
                d = dataOf(packet);
            } catch (RuntimeException ex) {
                d = null;
            }
            String receiverId = str(d, "receiverId");
            int msgType;
            try {
                msgType = d == null || d.get("msgType") == null ? -1 : d.get("msgType").getAsInt();
            } catch (RuntimeException ex) {
                msgType = -1;
            }
            synchronized (state) {
                // Only chat content comes from the app (0 text, 1 voice, 2 image); friend notices
                // are made by the server.
                if (receiverId == null || receiverId.equals(userId) || !state.users.containsKey(receiverId)
                        || msgType < 0 || msgType > 2) {
                    System.out.println("Chat socket: sendMsg from " + userId + " dropped: " + packet);
                    return;
                }
                if (state.blocked(userId, receiverId)) {
                    return;
                }
                long now = System.currentTimeMillis();
                state.linkOrNew(userId, receiverId, now);
                state.linkOrNew(receiverId, userId, now);
                deliver(receiverId, userId, msgData(msgType, str(d, "content"), str(d, "extend"), now));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (state) {
                if (userId != null && online.get(userId) == ctx.channel()) {
                    online.remove(userId);
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("Chat socket: " + cause);
            ctx.close();
        }
    }
}
