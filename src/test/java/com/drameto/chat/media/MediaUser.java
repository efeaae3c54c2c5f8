package com.drameto.chat.media;

import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.testing.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A user of the stand-in backend on the test's side, over plain HTTP and the chat socket: the
 * other person in a chat, or the account the app logs in with.
 */
public final class MediaUser {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String DEVICE = "media-test-device";

    public final String phone;
    public final String password = "password1";
    public String id;
    public String session;
    public String head;

    private MediaUser(String phone) {
        this.phone = phone;
    }

    /** Registers the phone once per JVM (captcha, SMS code) and logs it in over HTTP. */
    public static MediaUser of(String phone, String nickname) throws IOException {
        MediaUser u = new MediaUser(phone);
        JsonObject login = u.call("login", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + u.password + "\"}");
        if (login.get("code").getAsInt() != 200) {
            u.call("getPngImg", null);
            u.call("checkImgCode", "{\"imgCode\":\"" + Backend.lastCode("Captcha for device " + DEVICE) + "\"}");
            u.call("sendSms", "{\"phoneNum\":\"" + phone + "\",\"imgCode\":\"" + Backend.lastCode("Captcha for device " + DEVICE) + "\"}");
            u.call("register", "{\"phoneNum\":\"" + phone + "\",\"nickname\":\"" + nickname + "\",\"sex\":\"女\",\"birthday\":\"1995-05-05\","
                    + "\"password\":\"" + u.password + "\",\"smsCode\":\"" + Backend.lastCode("SMS to " + phone) + "\"}");
            login = u.call("login", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + u.password + "\"}");
        }
        JsonObject data = login.getAsJsonObject("data");
        u.session = data.get("sessionKey").getAsString();
        u.id = data.getAsJsonObject("userData").get("id").getAsString();
        // A head picture, as users who set one have.
        u.head = "head/" + u.id + "h.png";
        u.upload(u.head, png(8, 8));
        u.call("updateUserInfo", "{\"headImg\":\"" + u.head + "\"}");
        return u;
    }

    public static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** POSTs body (GET when null) to user/name; the envelope. */
    public JsonObject call(String name, String body) throws IOException {
        Request.Builder b = new Request.Builder().url(ServerConfig.getBaseUrl() + "/user/" + name).header("device_id", DEVICE);
        if (session != null) {
            b.header("session_key", session);
        }
        if (body != null) {
            b.post(RequestBody.create(MediaType.parse("application/json"), body));
        }
        try (Response r = HTTP.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Stores bytes under the object key with this user's upload token. */
    public void upload(String key, byte[] bytes) throws IOException {
        String token = call("getUploadTokenByCall", null).getAsJsonObject("data").get("securityToken").getAsString();
        Request put = new Request.Builder().url(ServerConfig.getBaseUrl() + "/files/" + key).header("security_token", token)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build();
        try (Response r = HTTP.newCall(put).execute()) {
            if (!r.isSuccessful()) {
                throw new IOException("upload " + r.code());
            }
        }
    }

    /** The bytes of an object, fetched through a signed URL of this user's token. */
    public byte[] download(String key) throws IOException {
        JsonObject token = call("getUploadTokenByCall", null).getAsJsonObject("data");
        Request get = new Request.Builder().url(ServerConfig.getBaseUrl() + "/files/" + key + "?token="
                + token.get("securityToken").getAsString() + "&expires=" + token.get("expiration").getAsLong()).build();
        try (Response r = HTTP.newCall(get).execute()) {
            return r.isSuccessful() ? r.body().bytes() : null;
        }
    }

    /** The first message kept for this user from sender, or null (fetched once, as the app does). */
    public JsonObject unreadFrom(String sender) throws IOException {
        for (JsonElement e : call("getUnreadMsg", null).getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if (sender.equals(o.getAsJsonObject("userInfo").get("id").getAsString())) {
                return o.getAsJsonArray("msgData").get(0).getAsJsonObject();
            }
        }
        return null;
    }

    /** Logs in on the chat socket, sends one message to receiver and waits for the login answer. */
    public void send(String receiverId, int msgType, String content, String extend) throws IOException {
        try (Socket s = new Socket(ServerConfig.getHost(), ServerConfig.getPort())) {
            s.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            JsonObject login = new JsonObject();
            login.addProperty("name", "chat/chatLogin");
            login.addProperty("data", "{\"session_key\":\"" + session + "\"}");
            frame(out, login);
            DataInputStream in = new DataInputStream(s.getInputStream());
            in.readFully(new byte[in.readInt()]);
            JsonObject data = new JsonObject();
            data.addProperty("receiverId", receiverId);
            data.addProperty("msgType", msgType);
            data.addProperty("content", content);
            data.addProperty("extend", extend);
            JsonObject packet = new JsonObject();
            packet.addProperty("name", "chat/sendMsg");
            packet.addProperty("data", data.toString());
            frame(out, packet);
            // The server answers a heartbeat after the message, so the message has been taken.
            JsonObject heart = new JsonObject();
            heart.addProperty("name", "chat/heart");
            frame(out, heart);
            in.readFully(new byte[in.readInt()]);
        }
    }

    private static void frame(DataOutputStream out, JsonObject packet) throws IOException {
        byte[] bytes = packet.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }
}
