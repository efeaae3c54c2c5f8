/*
 * Checks CustomExceptionHandler.handleException, which turns a Throwable into a CustomThrowable
 * with a numeric code and a user-facing message. Each kind of failure gets its own code, and every
 * case here except the certificate failure shares one network message. With no active network the
 * offline code 1007 is returned, even for a failure that would otherwise get 1005.
 */
package com.drameto.chat.model.network.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.drameto.chat.context.AppApplication;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;
import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CustomExceptionHandlerTest {
    private static final String NETWORK_MSG = "网络开小差啦，请检查下";

    /**
     * Compares both fields, so a right code with a wrong message still fails.
     */
    private static void assertMapped(Throwable t, int code, String message) {
        CustomThrowable result = CustomExceptionHandler.handleException(t);
        assertEquals(code, result.code);
        assertEquals(message, result.message);
    }

    @Test
    public void eachKindOfFailureGetsItsCodeAndMessage() {
        // An HTTP error status, here 500, is mapped to 1003 rather than passed through as the
        // code.
        assertMapped(new HttpException(Response.error(500, ResponseBody.create(null, ""))), 1003, NETWORK_MSG);
        assertMapped(new JsonSyntaxException("bad"), 1001, NETWORK_MSG);
        assertMapped(new ConnectException("refused"), 1002, NETWORK_MSG);
        assertMapped(new SSLHandshakeException("bad cert"), 1005, "证书验证失败");
        assertMapped(new ConnectTimeoutException("slow"), 1006, NETWORK_MSG);
        assertMapped(new SocketTimeoutException("slow"), 1006, NETWORK_MSG);
        // A plain IOException that matches none of the narrower cases falls back to 1000.
        assertMapped(new IOException("other"), 1000, NETWORK_MSG);
    }

    @Test
    public void offlineWinsOverTheKindOfFailure() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertMapped(new SSLHandshakeException("bad cert"), 1007, NETWORK_MSG);
    }
}
