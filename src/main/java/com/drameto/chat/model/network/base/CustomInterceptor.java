/*
 * An OkHttp interceptor that stamps every outgoing request with device and app headers, and adds a
 * session header while a session key is cached. After the response arrives, it feeds the server's
 * Date header into ServerClock. CustomHttpClient installs it on the shared client.
 */
package com.drameto.chat.model.network.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.ServerClock;
import com.drameto.chat.context.AppApplication;
import com.drameto.fundation.util.AppUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {
    /**
     * The context is taken from the application singleton when the interceptor is constructed, so
     * the application instance must already exist.
     */
    private Context context = AppApplication.getInstance();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // 添加公共参数，这里可以添加自己的公共参数，如设备信息、语言、deviceId,token等
        // 新的请求
        Request.Builder builder = oldRequest.newBuilder()
                .addHeader("device_id", AppUtils.getDeviceId(context))
                .addHeader("device_type", "0")
                .addHeader("device_version", Build.VERSION.RELEASE)                    //版本号 7.1.2这种
                .addHeader("app_version", AppUtils.getVersionName(context));

        // The header is skipped while the cached key is null or empty, so requests never carry an
        // empty session_key.
        if(!TextUtils.isEmpty(AppCache.getSessionKey()))
            builder.addHeader("session_key",AppCache.getSessionKey());

        Request request = builder.build();
        Response response = chain.proceed(request);

        // Every response with a parseable Date header updates the server time, error statuses
        // included. Responses without one leave ServerClock unchanged.
        Date date = response.headers().getDate("Date");
        if(date!=null)
            ServerClock.setServerTime(date.getTime());
        return response;
    }


}
