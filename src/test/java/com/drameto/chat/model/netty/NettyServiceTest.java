/*
 * Starts a one-thread Netty server on an ephemeral port of ServerConfig's host and points
 * ServerConfig's port at it by reflection. The server speaks 4-byte length-prefixed UTF-8 strings.
 * NettyService is then started under Robolectric with a stored session key and user. Accepted
 * connections and received frames go into blocking queues, and bus events the test subscribes to
 * go into a third, so each check waits with a timeout on what crosses the socket or the bus.
 * tearDown destroys the service, unregisters, blanks the session key, restores the port and shuts
 * the server down.
 */
package com.drameto.chat.model.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.Looper;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.common.MessageFactory;
import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.model.bean.event.HomeUnReadEvent;
import com.drameto.chat.model.bean.event.MsgReceiveEvent;
import com.drameto.chat.model.bean.event.MsgSendEvent;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;
import com.drameto.chat.model.db.dao.MessageService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/**
 * NettyService against a small socket server on this machine that speaks the chat framing: it
 * connects with the stored session key, logs in, beats after the login reply and reconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class NettyServiceTest {

    /**
     * Every accepted connection in order; reconnect tests take a second one from here.
     */
    private final BlockingQueue<Channel> connections = new LinkedBlockingQueue<>();
    /**
     * Each frame's body as a string; one queue is shared by all connections.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    /**
     * Filled on whichever thread posts the event; the queue lets the test thread wait for it.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private NioEventLoopGroup serverGroup;
    private ServiceController<NettyService> service;
    /**
     * ServerConfig's port is static, so the original is kept and restored in tearDown; otherwise
     * it would leak into later tests.
     */
    private int savedPort;

    @Before
    public void setUp() throws Exception {
        // One event loop serves both accepting and the accepted channels.
        serverGroup = new NioEventLoopGroup(1);
        Channel server = new ServerBootstrap().group(serverGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        connections.add(ch);
                        // Arguments: frames up to 100000 bytes, a 4-byte length at offset 0, no
                        // adjustment, and the 4 header bytes stripped, so the handler sees only
                        // the body. The prepender adds the same 4-byte length on writes.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(100000, 0, 4, 0, 4),
                                new LengthFieldPrepender(4),
                                new StringDecoder(StandardCharsets.UTF_8), new StringEncoder(StandardCharsets.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                        frames.add(msg);
                                    }
                                });
                    }
                }).bind(ServerConfig.getHost(), 0).sync().channel();
        savedPort = ServerConfig.getPort();
        // Reads back the port actually bound and points the service at it.
        setServerPort(((InetSocketAddress) server.localAddress()).getPort());

        // The login frame must carry this key.
        AppCache.setSessionKey("key-a");
        UserInfo me = new UserInfo();
        me.id = "u-a";
        // Received messages are expected to name u-a as their recipient.
        AppCache.setUserInfo(me);
        // Registered before the service starts so no early event is missed.
        EventBusManager.getInstance().register(this);
        // Starting the service makes it connect to the server above.
        service = Robolectric.buildService(NettyService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        EventBusManager.getInstance().unregister(this);
        AppCache.setSessionKey("");
        setServerPort(savedPort);
        serverGroup.shutdownGracefully().sync();
    }

    /**
     * EventBus picks among these handlers by parameter type; all three feed the same queue.
     */
    @Subscribe
    public void onEvent(MsgReceiveEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(MsgSendEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(HomeUnReadEvent event) {
        events.add(event);
    }

    /**
     * Waits up to 5 s for each event and discards events of other types while searching. It fails
     * only when a 5 s wait brings nothing.
     */
    private <T> T nextEvent(Class<T> type) throws InterruptedException {
        for (Object event; (event = events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The field is a static int, so setInt is called with a null target.
     */
    private static void setServerPort(int port) throws Exception {
        Field field = ServerConfig.class.getDeclaredField("port");
        field.setAccessible(true);
        field.setInt(null, port);
    }

    /**
     * Fails with a message naming the wait when no frame arrives in time.
     */
    private JsonObject nextFrame(long seconds) throws InterruptedException {
        String frame = frames.poll(seconds, TimeUnit.SECONDS);
        assertNotNull("no frame within " + seconds + " s", frame);
        return new JsonParser().parse(frame).getAsJsonObject();
    }

    /**
     * Waits up to 15 s for a connection, then up to 15 s for a frame. Frames share one queue, so
     * the login checked is the next frame from any connection.
     */
    private Channel loggedInConnection() throws InterruptedException {
        Channel connection = connections.poll(15, TimeUnit.SECONDS);
        assertNotNull(connection);
        JsonObject login = nextFrame(15);
        assertEquals("chat/chatLogin", login.get("name").getAsString());
        // data is a JSON string holding the session key
        JsonObject data = new JsonParser().parse(login.get("data").getAsString()).getAsJsonObject();
        assertEquals("key-a", data.get("session_key").getAsString());
        return connection;
    }

    @Test
    public void logsInWithTheSessionKeyAndBeatsOnceTheServerAnswers() throws Exception {
        Channel connection = loggedInConnection();
        // The server's login reply carries only the name.
        connection.writeAndFlush("{\"name\":\"chat/chatLogin\"}");

        // The beat must come within 8 s and hold nothing but its name.
        JsonObject heart = nextFrame(8);
        assertEquals("chat/heart", heart.get("name").getAsString());
        assertEquals(1, heart.size());
    }

    @Test
    public void reconnectsAndLogsInAgainWhenTheServerCloses() throws Exception {
        // The server side closes the logged-in connection.
        loggedInConnection().close();

        // a new connection 2 s later, with a new login on it
        loggedInConnection();
    }

    @Test
    public void heartbeatMonitorReconnectsAfterTooManyUnansweredBeats() throws Exception {
        // no login reply, so only this monitor ticks
        Channel first = loggedInConnection();
        // A second monitor, separate from whatever the service runs, driven by the test alone.
        HeartbeatMonitor monitor = new HeartbeatMonitor();
        Field missed = HeartbeatMonitor.class.getDeclaredField("missedCount");
        missed.setAccessible(true);
        // Setting missedCount to 25 puts the monitor at that many unanswered beats before it
        // starts, so its first tick decides to reconnect.
        missed.setInt(monitor, 25);
        monitor.start();
        try {
            // the first tick (5 s) drops the connection and connects again
            first.closeFuture().await(8, TimeUnit.SECONDS);
            // await returns on timeout without failing, so isActive is the actual check.
            assertEquals(false, first.isActive());
            loggedInConnection();
        } finally {
            // Stopped in finally so the monitor does not keep ticking into later tests.
            monitor.stop();
        }
    }

    @Test
    public void sentTextGoesOutAsSendMsgAndEndsSent() throws Exception {
        loggedInConnection();
        FriendBean friend = new FriendBean();
        friend.setId("u-b");
        MsgBean msg = MessageFactory.createOutgoingMessage(true, friend, MsgBean.TYPE_TEXT, "你好", null);
        // the send queue takes the message on the looper of its first caller
        shadowOf(Looper.getMainLooper()).idle();

        // The queued message must reach the server as a frame within 5 s.
        JsonObject frame = nextFrame(5);
        assertEquals("chat/sendMsg", frame.get("name").getAsString());
        JsonObject data = new JsonParser().parse(frame.get("data").getAsString()).getAsJsonObject();
        assertEquals("u-b", data.get("receiverId").getAsString());
        assertEquals("你好", data.get("content").getAsString());
        assertEquals(MsgBean.TYPE_TEXT, data.get("msgType").getAsInt());
        MsgSendEvent sent;
        // Send events may report states before success, so they are skipped until one reports
        // success.
        do {
            sent = nextEvent(MsgSendEvent.class);
        } while (sent.getMsgBean().getSendState() != MsgBean.SEND_STATE_SUCCESS);
        // The event that reports success is for the message created above.
        assertEquals(msg.getId(), sent.getMsgBean().getId());
    }

    @Test
    public void receivedMessageIsStoredUnreadAndNotifiedWhileTheScreenIsOff() throws Exception {
        // The screen is turned off before the message arrives.
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
                .turnScreenOn(false);
        Channel connection = loggedInConnection();
        // The login reply goes first, then the incoming message on the same connection.
        connection.writeAndFlush("{\"name\":\"chat/chatLogin\"}");
        connection.writeAndFlush("{\"name\":\"receiveMsg\",\"data\":{\"msgData\":{\"id\":\"m-1\",\"content\":\"晚上好\","
                + "\"sendTime\":1700000000000,\"msgType\":0},\"userInfo\":{\"id\":\"u-b\",\"nickname\":\"B\"}}}");

        // The unread event is taken first, then the message event.
        nextEvent(HomeUnReadEvent.class);
        MsgBean msg = nextEvent(MsgReceiveEvent.class).getMsgBean();
        assertEquals("m-1", msg.getId());
        assertEquals("u-b", msg.getFromFriendId());
        assertEquals("u-a", msg.getToFriendId());
        assertEquals("晚上好", msg.getMessageContent());
        // The received message is stored as unread.
        assertFalse(msg.isReadState());
        // stored before it is announced (read off the main thread, as the database requires)
        ExecutorService io = Executors.newSingleThreadExecutor();
        assertNotNull(io.submit(() -> MessageService.getMessage("m-1")).get());
        io.shutdown();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // one notification per sender, under the hash of the sender's id
        Notification shown = shadowOf(manager).getNotification("u-b".hashCode());
        // The notification for sender u-b exists.
        assertNotNull(shown);
        // Its text begins with the sender's nickname B.
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("B"));
        // the app plays the sound itself when the setting asks for it, so the channel has none
        assertNull(manager.getNotificationChannel(shown.getChannelId()).getSound());
    }
}
