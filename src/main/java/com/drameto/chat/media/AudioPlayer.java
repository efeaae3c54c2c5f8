/*
 * Keeps at most one MediaPlayer in a static field guarded by the class lock. startPlayback
 * releases the current player, prepares the new file synchronously on the calling thread, and
 * stores the player only after start succeeds. pausePlayback and the completion callback act on
 * that same field.
 */
package com.drameto.chat.media;

import android.media.MediaPlayer;

/**
 * Plays one voice file at a time: starting a file stops whatever was playing.
 */
public class AudioPlayer {
    private static MediaPlayer mediaPlayer;

    public static synchronized void startPlayback(String path, final MediaPlayer.OnCompletionListener listener) {
        release();
        final MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioPlayer.class) {
                    // Compares with the stored player so that a late callback from a replaced
                    // player cannot release the newer one.
                    if (mediaPlayer == mp) {
                        release();
                    }
                }
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            // On any failure the caller's listener still gets onCompletion, with the released
            // player, so it can reset its state as after a normal end.
            player.release();
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }

    /**
     * Pauses the file that is playing; nothing happens when none is.
     */
    public static synchronized void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
