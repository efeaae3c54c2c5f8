/*
 * Queues HTTP downloads into the shared file cache directory through one ThinDownloadManager. Each
 * file is written under the given name plus .tmp, and the caller's listener gets progress,
 * completion and failure. Renaming the finished file is left to the caller.
 */
package com.drameto.chat.download;

import android.net.Uri;

import com.drameto.chat.common.FileCache;
import com.drameto.chat.context.AppApplication;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/**
 * Des: 本地下载
 */
public class FileDownloader {
    private static volatile FileDownloader instance;
    private ThinDownloadManager downloader;
    private RetryPolicy retryPolicy;

    private String cacheDir;

    private FileDownloader() {
        // The argument is the manager's thread pool size, so up to three downloads run at once.
        downloader = new ThinDownloadManager(3);
        retryPolicy = new DefaultRetryPolicy();
        cacheDir = FileCache.getFileCacheDir(AppApplication.getInstance()).getAbsolutePath();
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public void download(String url, String name, DownloadStatusListenerV1 listener) {
        // Deleting a .tmp left by an earlier attempt means the new request writes into a fresh
        // file.
        File file = new File(cacheDir, name + ".tmp");
        if (file.isFile()) {
            file.delete();
        }
        String tmpPath = file.getAbsolutePath();

        Uri uri = Uri.parse(url);
        Uri destinationUri = Uri.parse(tmpPath);

        // The destination is the .tmp path; a listener can read it back through getDestinationURI
        // when the request finishes.
        DownloadRequest downloadRequest = new DownloadRequest(uri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext(tmpPath)
                .setStatusListener(listener);
        downloader.add(downloadRequest);
    }

}
