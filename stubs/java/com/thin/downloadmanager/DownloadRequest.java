package com.thin.downloadmanager;

import android.net.Uri;

/**
 * Stand-in for ThinDownloadManager's DownloadRequest (see ThinDownloadManager): one download of
 * an http or https URI, with the setters the app calls.
 */
public class DownloadRequest {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private Object downloadContext;
    private DownloadStatusListenerV1 statusListener;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Priority getPriority() {
        return priority;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
