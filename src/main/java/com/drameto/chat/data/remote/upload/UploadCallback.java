package com.drameto.chat.data.remote.upload;

/**
 * Result of an asynchronous upload to the object store. onSuccess receives the object key the file
 * was stored under.
 */
public interface UploadCallback {
    void onSuccess(String objectKey);

    void onFailure(Throwable e);

    void onProgress(long current, long max);
}
