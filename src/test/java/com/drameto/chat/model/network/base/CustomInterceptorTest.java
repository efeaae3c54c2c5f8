/*
 * Runs CustomInterceptor.intercept against a hand-made chain that records the request passed on
 * and answers with a canned 200 response. Every request gets the device headers, and session_key
 * is added only after AppCache holds a key. The interceptor reads each response's Date header into
 * ServerClock, and a missing or unparsable Date leaves the clock as it was. The session key is
 * cleared after each test so that the logged-out case starts without one.
 */
package com.drameto.chat.model.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ServerClock;
import com.drameto.chat.context.AppApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomInterceptorTest {
    /** A chain that records the request and answers with the given Date header (or none). */
    private static class RecordingChain implements Interceptor.Chain {
        /**
         * The chain's incoming request; the interceptor passes on a rebuilt one with headers,
         * which the tests read from sent rather than from this.
         */
        final Request original = new Request.Builder().url("http://chat-server.example:19999/user/getUserInfo").build();
        final String date;
        /**
         * Set by proceed; it stays null if the interceptor never passed a request on.
         */
        Request sent;

        RecordingChain(String date) {
            this.date = date;
        }

        @Override public Request request() { return original; }

        @Override public Response proceed(Request request) {
            sent = request;
            Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "{}"));
            // With no date given, the response has no Date header at all, which covers the
            // missing-header path.
            if (date != null) builder.header("Date", date);
            return builder.build();
        }

        /**
         * The other Chain methods answer with null, 0 or this chain, and the interceptor's
         * recorded request does not depend on them in these tests.
         */
        @Override public Connection connection() { return null; }
        @Override public Call call() { return null; }
        @Override public int connectTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int readTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int writeTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) { return this; }
    }

    @Before
    public void deviceHasAnAndroidId() {
        // A device always has one; Robolectric leaves it unset.
        Settings.Secure.putString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void logOut() {
        AppCache.setSessionKey("");
    }

    @Test
    public void deviceHeadersAlwaysAndSessionKeyOnlyWhenLoggedIn() throws IOException {
        RecordingChain loggedOut = new RecordingChain(null);
        new CustomInterceptor().intercept(loggedOut);
        assertNotNull(loggedOut.sent.header("device_id"));
        assertFalse(loggedOut.sent.header("device_id").isEmpty());
        assertEquals("0", loggedOut.sent.header("device_type"));
        assertNotNull(loggedOut.sent.header("device_version"));
        assertEquals("1.0.0", loggedOut.sent.header("app_version"));
        // With no session key yet, the header must be absent rather than empty.
        assertNull(loggedOut.sent.header("session_key"));

        AppCache.setSessionKey("key-1");
        RecordingChain loggedIn = new RecordingChain(null);
        new CustomInterceptor().intercept(loggedIn);
        assertEquals("key-1", loggedIn.sent.header("session_key"));
        // The device id must stay the same across requests, whether or not a session key is set.
        assertEquals(loggedOut.sent.header("device_id"), loggedIn.sent.header("device_id"));
    }

    @Test
    public void responseDateSetsTheServerClockAndAMissingDateLeavesIt() throws IOException {
        // 2030-01-01T00:00:00Z
        long serverTime = 1893456000000L;
        // The interceptor sets ServerClock from this Date, and the clock then moves on from it, so
        // the check allows up to a minute of elapsed time.
        new CustomInterceptor().intercept(new RecordingChain("Tue, 01 Jan 2030 00:00:00 GMT"));
        long clock = ServerClock.getServerTime();
        assertTrue(clock >= serverTime && clock < serverTime + 60_000);

        // Neither call may move the clock: the same one-minute window around the time set above
        // must still hold.
        new CustomInterceptor().intercept(new RecordingChain(null));
        new CustomInterceptor().intercept(new RecordingChain("not a date"));
        clock = ServerClock.getServerTime();
        assertTrue(clock >= serverTime && clock < serverTime + 60_000);
    }
}
