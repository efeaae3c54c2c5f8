package com.drameto.chat.oss;

import com.drameto.chat.common.ServerClock;
import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.data.remote.upload.UploadCallback;
import com.drameto.chat.model.bean.http.UploadTokenBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.model.HttpResponse;
import com.google.gson.Gson;

import app.log.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files to the object store and signs download URLs for it. Both use the upload token
 * from the API, kept until it expires: an upload is a PUT of the raw bytes to files/<objectKey>
 * with the token in the security_token header; a signed URL carries the token and its expiration.
 */
public class UploadHelper {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static UploadTokenBean token;

    /**
     * Uploads the file synchronously; true when the store accepted it.
     */
    public static boolean uploadFile(String objectKey, String localPath) {
        try {
            put(objectKey, new File(localPath));
            return true;
        } catch (IOException e) {
            Logger.error("uploadFile " + objectKey + " failed: " + e);
            return false;
        }
    }

    /**
     * Uploads the file on an io thread; the callback is called on the main thread.
     */
    public static void uploadFileAsync(final String objectKey, final String localPath, final UploadCallback callback) {
        final File file = new File(localPath);
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                put(objectKey, file);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                callback.onProgress(file.length(), file.length());
                callback.onSuccess(objectKey);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Logger.error("uploadFileAsync " + objectKey + " failed: " + e);
                callback.onFailure(e);
            }
        });
    }

    /**
     * Emits the signed download URL of the object, or an empty string when no token can be had.
     */
    public static Observable<String> getSignedUrlObservable(final String objectKey) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                UploadTokenBean uploadToken = getToken();
                return fileUrl(objectKey).newBuilder()
                        .addQueryParameter("token", uploadToken.securityToken)
                        .addQueryParameter("expires", String.valueOf(uploadToken.expiration))
                        .build().toString();
            }
        }).onErrorReturnItem("").subscribeOn(Schedulers.io());
    }

    private static void put(String objectKey, File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("no file " + file);
        }
        Request request = new Request.Builder()
                .url(fileUrl(objectKey))
                .header("security_token", getToken().securityToken)
                .put(RequestBody.create(OCTET_STREAM, file))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            HttpResponse envelope = response.isSuccessful() && body != null
                    ? gson.fromJson(body.charStream(), HttpResponse.class) : null;
            if (envelope == null || !envelope.isSuccessful()) {
                throw new IOException("upload refused: HTTP " + response.code()
                        + (envelope == null ? "" : ", " + envelope.code + " " + envelope.msg));
            }
        }
    }

    private static HttpUrl fileUrl(String objectKey) {
        return HttpUrl.get(ServerConfig.getBaseUrl()).newBuilder()
                .addPathSegment("files")
                .addPathSegments(objectKey)
                .build();
    }

    /**
     * The cached token while it is valid by the server's clock, else a new one from the API.
     */
    private static synchronized UploadTokenBean getToken() throws IOException {
        if (token != null && token.expiration > ServerClock.getServerTime()) {
            return token;
        }
        retrofit2.Response<HttpResponse<UploadTokenBean>> response = UserApi.getInstance().getUploadTokenByCall().execute();
        HttpResponse<UploadTokenBean> envelope = response.body();
        if (envelope == null || !envelope.isSuccessful() || envelope.data == null || envelope.data.isEmpty()) {
            throw new IOException("no upload token: HTTP " + response.code()
                    + (envelope == null ? "" : ", " + envelope.code + " " + envelope.msg));
        }
        token = envelope.data;
        return token;
    }
}
