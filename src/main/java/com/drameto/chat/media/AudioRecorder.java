package com.drameto.chat.media;

import android.media.MediaRecorder;
import android.os.Handler;

import com.drameto.chat.common.FileCache;
import com.drameto.chat.common.PathFactory;

import java.io.File;

/**
 * The one voice recorder of the app (AAC in an MPEG-4 file). Each recording gets a new object key
 * from PathFactory.getVoicePath() as its file name, and is written under the save directory with
 * the hashed name of that key, where the upload and the download cache look for it. When the
 * recorder cannot start, the handler gets the message -4.
 */
public class AudioRecorder {
    private static final int MSG_ERROR = -4;

    private static AudioRecorder instance;

    private MediaRecorder mediaRecorder;
    private String saveDir;
    private String fileName;
    private String filePath;
    private RecordStateListener listener;
    private Handler handler;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startRecording() {
        release();
        try {
            fileName = PathFactory.getVoicePath();
            File file = new File(saveDir, FileCache.getHashedFileName(fileName));
            filePath = file.getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            release();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.wellPrepared();
        }
    }

    /**
     * Ends the recording and keeps its file.
     */
    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any data was written: the file is unusable.
            deleteFile();
        }
        release();
    }

    /**
     * Ends the recording and deletes its file.
     */
    public void cancelRecording() {
        stopRecording();
        deleteFile();
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    public String getFileName() {
        return fileName;
    }

    private void deleteFile() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
