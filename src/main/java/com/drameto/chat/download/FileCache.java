/*
 * Resolves a remote file key to a local copy in the app's file cache directory, downloading it
 * when it is absent. getFile answers at once from disk, or queues the callback under the key in
 * the callbacks map. Only the first caller for a key starts a fetch, which asks UploadHelper for a
 * signed URL and hands that URL to FileDownloader. When the download ends, fails, or no signed URL
 * arrives, notifyCallbacks checks the disk once, gives every queued callback the same outcome and
 * drops the key. File names come from the hashed key, so isCached, getFile and getCachePath agree
 * on one path per key.
 */
package com.drameto.chat.download;

import android.content.Context;
import android.text.TextUtils;

import com.drameto.chat.context.AppApplication;
import com.drameto.chat.oss.UploadHelper;
import com.drameto.fundation.util.NetworkUtils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FileCache {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile FileCache instance;
    /**
     * Set once in the constructor. FileDownloader writes its .tmp files to the same directory,
     * which is why the renamed result lands where getFile looks.
     */
    private File cacheDir;
    /**
     * Callbacks waiting on a download, keyed by the key passed to getFile. A key with a non-empty
     * list means a fetch is in flight; notifyCallbacks removes the key when the fetch ends.
     */
    private final Map<String, LinkedList<DownloadCallback>> callbacks = new HashMap<>();

    private FileCache() {
        Context context = AppApplication.getInstance();
        cacheDir = com.drameto.chat.common.FileCache.getFileCacheDir(context);
    }

    public static FileCache getInstance() {
        if (instance == null) {
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }
        return instance;
    }

    private void addCallback(String url, DownloadCallback callback) {
        // The list is created for the first callback of a key; the put below is harmless when the
        // list already existed.
        LinkedList<DownloadCallback> pendingCallbacks = callbacks.get(url);
        if (pendingCallbacks == null) {
            pendingCallbacks = new LinkedList<>();
        }
        pendingCallbacks.add(callback);
        callbacks.put(url, pendingCallbacks);
    }

    private boolean hasPendingCallbacks(String url) {
        // An emptied list, such as one left by removeCallback, counts as no pending fetch, so the
        // next getFile for that key starts a new one.
        return !callbacks.isEmpty() && callbacks.containsKey(url) && callbacks.get(url) != null
                && callbacks.get(url).size() > 0;
    }

    /**
     * Only the final hashed name counts. A download still sitting in its .tmp file is not cached,
     * and an empty url (no head picture yet) never is, as in getFile.
     */
    public boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(cacheDir, com.drameto.chat.common.FileCache.getHashedFileName(url));
        return file.exists() && file.isFile();
    }

    /**
     * 根据file的Url，优先判断本地是否存在，存在直接返回，否则执行下载
     */
    public void getFile(final String url, final DownloadCallback callback) {
        // With no callback there is nobody to tell, so no download is started either.
        if (null == callback) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFailed(url);
            return;
        }
        File file = new File(cacheDir, com.drameto.chat.common.FileCache.getHashedFileName(url));
        // A cache hit is answered on the caller's thread, before any network check.
        if (file.exists() && file.isFile()) {
            callback.onSucceeded(url, file);
            return;
        }
        // Offline misses fail at once instead of queuing.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            callback.onFailed(url);
            return;
        }
        // A second request for a key that is already downloading only joins the queue. Example:
        // getFile(k, a) and then getFile(k, b) before the first finishes give one download, and
        // both a and b are told by the single notifyCallbacks(k).
        if (hasPendingCallbacks(url)) {
            addCallback(url, callback);
            return;
        }
        // The callback must be queued before the fetch starts, because notifyCallbacks ignores
        // keys that have no list.
        addCallback(url, callback);
        downloadFromRemote(url);
    }

    private void downloadFromRemote(final String key) {
        // Only onNext and onError act. An empty signed URL or an error both go straight to
        // notifyCallbacks, which finds no cached file and so fails every queued callback.
        UploadHelper.getSignedUrlObservable(key)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String signUrl) {
                        if (TextUtils.isEmpty(signUrl)) {
                            notifyCallbacks(key);
                        } else {
                            downloadToCache(signUrl, key);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        notifyCallbacks(key);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void downloadToCache(String signUrl, final String key) {
        // The name is the hashed key, not the signed URL, so the file ends up at the path getFile
        // checks; FileDownloader appends .tmp to it.
        FileDownloader.getInstance().download(signUrl, com.drameto.chat.common.FileCache.getHashedFileName(key), new DownloadStatusListenerV1() {
            @Override
            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                          int progress) {
            }

            @Override
            public void onDownloadComplete(DownloadRequest downloadRequest) {
                String filePath = downloadRequest.getDestinationURI().toString();
                // Stripping .tmp makes the file visible to isCached and getFile only once it is
                // fully written. Notifying before the rename would fail every callback.
                com.drameto.chat.common.FileCache.renameFile(filePath, filePath.replace(".tmp", ""));
                notifyCallbacks(key);
            }

            @Override
            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                // notifyCallbacks finds no final file and reports failure to every queued
                // callback.
                notifyCallbacks(key);
            }
        });
    }

    /**
     * The result is decided by looking at the disk, so every route into this method (download
     * done, download failed, no signed URL) gives success exactly when the renamed file exists.
     */
    protected void notifyCallbacks(String key) {
        LinkedList<DownloadCallback> pendingCallbacks = callbacks.get(key);
        if (null == pendingCallbacks || pendingCallbacks.size() == 0) {
            return;
        }
        File file = new File(cacheDir, com.drameto.chat.common.FileCache.getHashedFileName(key));
        boolean isExist = file.exists() && file.isFile();
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            if (isExist) {
                pendingCallbacks.get(i).onSucceeded(key, file);
            } else {
                pendingCallbacks.get(i).onFailed(key);
            }
        }
        // Removing the key after notifying lets a later getFile start a fresh download if this one
        // failed.
        callbacks.remove(key);
    }

    /**
     * 根据fileUrl获取本地缓存路径
     */
    public String getCachePath(String url) {
        // Only computes the path; the file may not exist yet.
        File file = new File(cacheDir, com.drameto.chat.common.FileCache.getHashedFileName(url));
        return file.getAbsolutePath();
    }

    /**
     * 移除某一个回调
     */
    public void removeCallback(DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        // Drops the callback from each key's list but leaves emptied lists in the map; the loop
        // stops at the first null list it meets.
        for (Map.Entry<String, LinkedList<DownloadCallback>> entry : callbacks.entrySet()) {
            LinkedList<DownloadCallback> value = entry.getValue();
            if (value == null) {
                return;
            }
            value.remove(callback);
        }
    }
}
