package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ThinDownloadManager library (com.mani:ThinDownloadManager), which no registry
 * serves: the members the app calls, under the library's names. Each added request is downloaded
 * for real over HTTP (java.net) on a pool of threadPoolSize threads, in the order added, into
 * the destination path; the request's DownloadStatusListenerV1 hears progress, completion or
 * failure on the main thread, as with the library. A failed download leaves no destination file.
 */
public class ThinDownloadManager {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Queues the request and returns its download id.
     */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        // The library also stores this id on the request and can cancel a download by it. Here the
        // id goes only to the caller, and there is no cancel.
        executor.execute(new Task(request));
        return id;
    }

    private final class Task implements Runnable {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            File destination = new File(request.getDestinationURI().getPath());
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // The library reports its own error constants in errorCode. Here the HTTP
                    // status itself is passed, and -1 for an I/O failure.
                    failed(destination, code, "Unhandled HTTP response:" + code);
                    return;
                }
                final long total = connection.getContentLengthLong();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long downloaded = done;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    request.getStatusListener().onProgress(request, total, downloaded, progress);
                                }
                            });
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                });
            } catch (IOException e) {
                failed(destination, -1, String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void failed(File destination, final int code, final String message) {
            destination.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.getStatusListener().onDownloadFailed(request, code, message);
                }
            });
        }
    }
}
