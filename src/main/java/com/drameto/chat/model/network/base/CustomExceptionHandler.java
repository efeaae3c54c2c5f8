/*
 * Turns any failure from a network call into a CustomThrowable that carries a numeric code and a
 * message for display. Connectivity is checked first, so while the device is offline every
 * throwable gets code 1007, whatever its type. When online, the throwable's type picks the code:
 * HTTP errors, JSON parse errors, refused connections, TLS handshake failures and timeouts each
 * have their own code, and anything else falls to 1000. Every branch except the TLS one sets the
 * same generic message.
 */
package com.drameto.chat.model.network.base;

import com.google.gson.JsonParseException;
import com.drameto.chat.context.AppApplication;
import com.drameto.fundation.util.NetworkUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class CustomExceptionHandler {

    /**
     * 返回码
     */
    private static final int BAD_GATEWAY = 502;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int BAD_REQUEST = 400;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int UNAUTHORIZED = 401;
    private static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * 处理Throwable，返回CustomThrowable
     * @param throwable 抛出的异常
     * @return 返回数据异常
     */
    public static CustomThrowable handleException(Throwable throwable) {
        // Network state is read before the throwable is inspected, so being offline overrides the
        // exception type. For example, a SocketTimeoutException raised while offline yields 1007,
        // not 1006.
        boolean isConnected = NetworkUtils.isNetworkAvailable(AppApplication.getInstance());

        if (!isConnected){
            return  new CustomThrowable(1007, "网络开小差啦，请检查下");
        }else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1003);
            // Every listed status and the default only break, so the result is code 1003 whatever
            // httpException.code() returns.
            switch (httpException.code()) {
                case REQUEST_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case GATEWAY_TIMEOUT:
                case BAD_REQUEST:
                default:
                    break;
            }
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof android.net.ParseException) {
            // Parse failures from Gson, org.json and Android's ParseException all share code 1001.
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1001);
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        } else if (throwable instanceof ConnectException) {
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1002);
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        } else if (throwable instanceof javax.net.ssl.SSLHandshakeException) {
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1005);
            // This is the only branch whose message differs; it reports a certificate verification
            // failure.
            customThrowable.message = "证书验证失败";
            return customThrowable;
        } else if (throwable instanceof ConnectTimeoutException) {
            // The Apache ConnectTimeoutException above and java.net's SocketTimeoutException both
            // map to 1006, so the code alone cannot tell a connect timeout from a read timeout.
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1006);
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        }else if (throwable instanceof SocketTimeoutException) {
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1006);
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        }else {
            // This catch-all takes any other throwable, including ones raised outside the network
            // layer, and passes it on with code 1000.
            CustomThrowable customThrowable = new CustomThrowable(throwable, 1000);
            customThrowable.message = "网络开小差啦，请检查下";
            return customThrowable;
        }
    }
}
