package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager's RetryPolicy (see ThinDownloadManager): the app only names the
 * type, so it has no members here.
 */
public interface RetryPolicy {
}
