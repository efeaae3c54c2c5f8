package com.drameto.chat.media;

/**
 * Hold-to-talk callbacks of OnAudioRecordView: the press that starts a recording, and the finished
 * recording with its length in seconds, its object key and its local file.
 */
public interface PlaybackCallback {
    void onStart();

    void onFinished(float seconds, String fileName, String filePath);
}
