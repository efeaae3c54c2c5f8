package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager's DefaultRetryPolicy (see ThinDownloadManager): the app only
 * constructs it.
 */
public class DefaultRetryPolicy implements RetryPolicy {
}
