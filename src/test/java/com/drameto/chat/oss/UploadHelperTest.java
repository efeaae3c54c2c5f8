/*
 * Runs UploadHelper against an in-process HttpServer bound to the loopback address, which serves
 * the upload-token endpoint and a file store keyed by path. The app's HTTP client is pointed at
 * that server's port. The cached UserApi instance and UploadHelper token are cleared before and
 * after each test, so every test fetches its token anew. Uploads, signed download URLs and
 * asynchronous callbacks are checked, as is the failure path when the token endpoint refuses.
 */
package com.drameto.chat.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.data.remote.upload.UploadCallback;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.CustomHttpClient;
import com.drameto.chat.testing.Backend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UploadHelper against a small object store of the contract: GET user/getUploadTokenByCall,
 * PUT files/<key> with security_token, GET files/<key>?token=&expires=.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {
    /**
     * The only security token the store accepts, both as the PUT header and as the token query of
     * a signed URL.
     */
    private static final String TOKEN = "sts-token";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String oldBaseUrl;
    /**
     * Uploaded bytes by object key; a concurrent map because the server's handler thread writes it
     * while the test thread reads it.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Counts token requests so that a test can check that one token served several operations.
     */
    private final AtomicInteger tokenCalls = new AtomicInteger();
    /**
     * Volatile because the test thread sets it and the server's handler thread reads it.
     */
    private volatile boolean giveToken = true;

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 at end of stream; with a 4096-byte buffer, read never
        // returns 0.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
        // unknown length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/user/getUploadTokenByCall")) {
            tokenCalls.incrementAndGet();
            // A token is issued only while giveToken is true and the request carries the session
            // key set in startStore. Otherwise a code-500 envelope comes back with HTTP status
            // 200, so the refusal arrives as a business error.
            String json = giveToken && "session-1".equals(ex.getRequestHeaders().getFirst("session_key"))
                    ? "{\"code\":200,\"msg\":\"\",\"data\":{\"accessKeyId\":\"id\",\"accessKeySecret\":\"secret\","
                    + "\"securityToken\":\"" + TOKEN + "\",\"expiration\":" + (System.currentTimeMillis() + 3600_000L)
                    + ",\"stsExpiration\":\"3600\",\"headPath\":\"head\",\"imgPath\":\"img\",\"voicePath\":\"voice\",\"reportPath\":\"report\"}}"
                    : "{\"code\":500,\"msg\":\"no token\"}";
            reply(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && ex.getRequestMethod().equals("PUT")) {
            // A PUT without the exact token is refused with 403, and nothing is stored.
            if (!TOKEN.equals(ex.getRequestHeaders().getFirst("security_token"))) {
                reply(ex, 403, new byte[0]);
                return;
            }
            // getPath() is decoded, so a %20 in the request is stored under a key with a space,
            // matching the key the test uploaded.
            files.put(path.substring("/files/".length()), read(ex.getRequestBody()));
            reply(ex, 200, "{\"code\":200,\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && ex.getRequestURI().getQuery().startsWith("token=" + TOKEN + "&expires=")) {
            byte[] body = files.get(path.substring("/files/".length()));
            reply(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
        } else {
            // Any other path gets 403.
            reply(ex, 403, new byte[0]);
        }
    }

    /** UserApi and UploadHelper keep their service and token for the process; start each test afresh. */
    private static void forgetCachedServiceAndToken() throws Exception {
        // Reflection nulls the private static fields mInstance and token, so the next use must
        // create them again instead of reusing ones from an earlier test.
        Field api = UserApi.class.getDeclaredField("mInstance");
        api.setAccessible(true);
        api.set(null, null);
        Field token = UploadHelper.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
    }

    @Before
    public void startStore() throws Exception {
        Settings.Secure.putString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Port 0 lets the system pick a free port, which is read back below with getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // Remembered so that stopStore can restore the host for the tests that follow.
        oldBaseUrl = ServerConfig.getBaseUrl();
        // Points the client at the port that was just chosen.
        CustomHttpClient.getInstance().setHost("http://chat-server.example:" + server.getAddress().getPort());
        forgetCachedServiceAndToken();
        // The session key that the token endpoint requires before it issues a token.
        AppCache.setSessionKey("session-1");
    }

    @After
    public void stopStore() throws Exception {
        AppCache.setSessionKey("");
        CustomHttpClient.getInstance().setHost(oldBaseUrl);
        forgetCachedServiceAndToken();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private File file(String content) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void uploadedFileComesBackThroughItsSignedUrlWithOneToken() throws Exception {
        // The key has a space and slashes, to check how the signed URL encodes them.
        String key = "chat/20261216/img/u1/a b.jpg";
        assertTrue(UploadHelper.uploadFile(key, file("picture").getPath()));
        assertEquals("picture", new String(files.get(key), StandardCharsets.UTF_8));

        String url = UploadHelper.getSignedUrlObservable(key).blockingFirst();
        // The signed URL must escape the space as %20 but keep the slashes, and carry the token
        // followed by expires; url is the assertion message, so a mismatch shows it.
        assertTrue(url, url.startsWith(ServerConfig.getBaseUrl() + "/files/chat/20261216/img/u1/a%20b.jpg?token=" + TOKEN + "&expires="));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Downloading through the signed URL must return exactly the uploaded bytes.
        assertArrayEquals(files.get(key), read(conn.getInputStream()));
        // A single token request covers both the upload and the signing, so the token is cached
        // between them.
        assertEquals(1, tokenCalls.get());
    }

    /** The callback's result, which must come on the main thread (the callers touch their views). */
    private static Object uploadAsync(String key, String path) {
        // Holds the callback's result, and the test thread blocks in Backend.await until it is
        // set.
        final AtomicReference<Object> result = new AtomicReference<>();
        UploadHelper.uploadFileAsync(key, path, new UploadCallback() {
            // Each callback stores its value only when run on the main looper and a marker string
            // otherwise, so an off-thread callback breaks the caller's assertion.
            @Override public void onSuccess(String objectKey) { result.set(onMainThread(objectKey)); }
            @Override public void onFailure(Throwable e) { result.set(onMainThread(e)); }
            @Override public void onProgress(long current, long max) { }
        });
        Backend.await("the upload's callback", () -> result.get() != null);
        return result.get();
    }

    private static Object onMainThread(Object result) {
        return Looper.myLooper() == Looper.getMainLooper() ? result : "called off the main thread";
    }

    @Test
    public void asyncUploadReportsTheKeyOrTheFailure() throws Exception {
        assertEquals("head/u1x.jpg", uploadAsync("head/u1x.jpg", file("head").getPath()));
        // A missing file must reach onFailure as an IOException, and nothing may be stored under
        // its key.
        assertTrue(uploadAsync("head/u1y.jpg", new File(tmp.getRoot(), "missing.jpg").getPath()) instanceof IOException);
        assertFalse(files.containsKey("head/u1y.jpg"));
    }

    @Test
    public void withoutATokenUploadsFailAndNoUrlIsSigned() throws Exception {
        // With the token refused, the synchronous upload returns false and signing yields an empty
        // string rather than an error.
        giveToken = false;
        assertFalse(UploadHelper.uploadFile("voice/v.m4a", file("voice").getPath()));
        assertEquals("", UploadHelper.getSignedUrlObservable("voice/v.m4a").blockingFirst());
        assertTrue(files.isEmpty());
    }
}
