package com.drameto.chat.media;

/**
 * Told by AudioRecorder once the recorder has started writing its file.
 */
public interface RecordStateListener {
    void wellPrepared();
}
