/*
 * Receives the outcome of a file lookup: the local file, or failure.
 */
package com.drameto.chat.download;

import java.io.File;

public interface DownloadCallback {
    void onSucceeded(String url, File file);

    void onFailed(String url);
}
