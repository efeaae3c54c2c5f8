/*
 * Uploads a profile image through UploadHelper to a fresh remote path from
 * PathFactory.getHeadPath, starting either from a local file path or from a Bitmap. The Bitmap
 * variants first write the image to the fixed head-upload PNG in FileCache on an RxJava io thread,
 * then pass the saved path to the matching file variant. uploadHeadImage stores the returned
 * remote URL in the cached UserInfo and calls UserApi to update the user, while the callback
 * variants report the URL or an error message to an UploadResultCallback. Both file variants
 * delete the head-upload PNG only after a successful upload.
 */
package com.drameto.chat.common;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.data.remote.upload.UploadCallback;
import com.drameto.chat.oss.UploadHelper;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 头像上传工具类
 *
 */

public class AvatarUploader {
    /**
     * Null or empty input returns without any callback. The url parameter is a local file path
     * (uploadBitmap passes the absolute path from saveHeadUploadBitmap), whereas the url given to
     * onSuccess is the remote address returned by the upload. reload is passed unchanged to
     * UserApi.updateUserInfo.
     */
    public static void uploadHeadImage(String url, final boolean reload) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UploadHelper.uploadFileAsync(PathFactory.getHeadPath(), url, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                UserInfo userInfo = AppCache.getUserInfo();
                userInfo.setHeadImgUrl(url);
                AppCache.setUserInfo(userInfo);
                UserApi.getInstance().updateUserInfo(reload);
                // Deletes the fixed head-upload PNG whether or not the uploaded path pointed at
                // it. Because onFailure is empty, a failed upload leaves that file on disk.
                FileCache.getHeadUploadFile(AppApplication.getInstance()).delete();
            }

            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onProgress(long current, long max) {
            }
        });
    }

    /**
     * Performs the same upload as uploadHeadImage but leaves the user cache untouched and reports
     * the outcome to callback. A null or empty path returns without calling either callback
     * method.
     */
    public static void uploadFileWithCallback(String url, final UploadResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UploadHelper.uploadFileAsync(PathFactory.getHeadPath(), url, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
                FileCache.getHeadUploadFile(AppApplication.getInstance()).delete();
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "";
                if(e != null){
                    // getMessage can itself return null, so onFailure may receive null as well as
                    // "".
                    msg = e.getMessage();
                }
                callback.onFailure(msg);
            }

            @Override
            public void onProgress(long current, long max) {
            }
        });
    }

    /**
     * Saves the bitmap and uploads it via uploadHeadImage, using updateServer as its reload flag.
     * If saveHeadUploadBitmap returns null, RxJava 2's map turns that into an error, which the
     * empty onError ignores.
     */
    public static void uploadBitmap(@NonNull Bitmap bitmap, final boolean updateServer) {
        Observable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        return FileCache.saveHeadUploadBitmap(AppApplication.getInstance(), bitmap);
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String url) {
                        // There is no observeOn, so this runs on the io thread that did the save,
                        // and the upload is started from that thread.
                        uploadHeadImage(url, updateServer);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This is the callback counterpart of uploadBitmap. Save errors, including a null path from
     * saveHeadUploadBitmap (which map turns into an error), reach callback.onFailure with the
     * exception's message. Upload results come from uploadFileWithCallback.
     */
    public static void uploadBitmapWithCallback(@Nullable Bitmap bitmap, final UploadResultCallback callback) {
        // Observable.just rejects null, so a null bitmap throws at this call instead of reaching
        // callback.onFailure.
        Observable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        // The same null rule applies, but here the error reaches
                        // callback.onFailure.
                        return FileCache.saveHeadUploadBitmap(AppApplication.getInstance(), bitmap);
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String url) {
                        uploadFileWithCallback(url, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = "";
                        if(e != null){
                            msg = e.getMessage();
                        }
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * onSuccess receives the remote URL. onFailure receives a message that may be empty or null.
     */
    public interface UploadResultCallback {
        public void onSuccess(String url);
        public void onFailure(String msg);
    }
}
