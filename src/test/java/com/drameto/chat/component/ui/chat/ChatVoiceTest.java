/*
 * Robolectric tests of the chat screen's hold-to-talk voice button, run with a logged-in app
 * session and a second ChatPeer on the other side. Each test opens the chat, switches the input to
 * voice and drives the talk view with synthetic touch events, moving the main looper clock forward
 * by hand. hold() is the step both tests share: it starts a recording, fills the recorder's file
 * with VOICE and waits for the timer. Later steps then check whether that file was uploaded or
 * deleted. Playback is observed by reading AudioPlayer's static mediaPlayer field through
 * reflection.
 */
package com.drameto.chat.component.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.media.AppSession;
import com.drameto.chat.media.AudioPlayer;
import com.drameto.chat.media.AudioRecorder;
import com.drameto.chat.testing.Backend;
import com.drameto.chat.testing.ChatPeer;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {
    /**
     * Known payload written into each recording file, so the uploaded and downloaded bytes can be
     * compared with it exactly.
     */
    private static final byte[] VOICE = "recorded voice".getBytes(StandardCharsets.UTF_8);

    /**
     * Down time and event time are both now, so an event carries no duration of its own; a hold
     * lasts only as long as the looper is idled. A y inside the view's height keeps the finger on
     * the button, while a negative y such as -100 puts it above the view.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /**
     * Holds the talk button past the long press until the timer shows a second, with the bytes the
     * microphone would have written in the recorder's file (the shadow recorder writes none).
     */
    private static String hold(View talk) throws Exception {
        // Presses at the vertical middle of the button, which counts as inside it.
        touch(talk, MotionEvent.ACTION_DOWN, talk.getHeight() / 2f);
        // idleFor moves the main looper's clock on by one second and runs whatever fell due in
        // that time, including the long press that starts recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read after the hold so the path names the file of this recording, not an earlier one.
        String path = AudioRecorder.getInstance().getFilePath();
        Files.write(new File(path).toPath(), VOICE);
        TextView time = talk.findViewById(R.id.tv_voice_time);
        // The timer shows whole seconds followed by a double prime, so "1″" means one second has
        // been counted; Backend.await polls until the condition holds, using the text as its
        // description.
        Backend.await("a second of recording", () -> "1\u2033".equals(time.getText().toString()));
        return path;
    }

    /**
     * f.get(null) works because the field is static; the result is null until a player has been
     * created.
     */
    private static MediaPlayer player() throws Exception {
        Field f = AudioPlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void heldVoiceIsSentAndAReceivedOnePlaysOnTap() throws Exception {
        Backend.start();
        ChatPeer me = new ChatPeer("13900005201", "声甲");
        ChatPeer other = new ChatPeer("13900005202", "声乙");
        AppSession app = AppSession.logIn(me);
        try {
            ChatActivity chat = ChatPictureTest.openChat(app, other);
            // Switches the input bar from text to voice; the talk view must be visible before any
            // touch reaches it.
            chat.findViewById(R.id.toolbox_btn_voice).performClick();
            View talk = chat.findViewById(R.id.arv_chat);
            assertEquals(View.VISIBLE, talk.getVisibility());

            // Down, held, up: sent as a voice message of its length in whole seconds, rounded up.
            hold(talk);
            // Lifting the finger inside the button ends the recording and sends it.
            touch(talk, MotionEvent.ACTION_UP, talk.getHeight() / 2f);
            AtomicReference<JsonObject> sent = new AtomicReference<>();
            Backend.await("the voice at the other user", () -> {
                // unreadFrom is polled until it returns a message; compareAndSet keeps the first
                // one, so a later poll cannot replace it.
                sent.compareAndSet(null, other.unreadFrom(me.id));
                return sent.get() != null;
            });
            // msgType 1 is the voice type, the same value the peer uses for its reply below.
            assertEquals(1, sent.get().get("msgType").getAsInt());
            // extend carries the length in seconds, which is at least 1 after a one-second hold.
            assertTrue(sent.get().get("extend").getAsInt() >= 1);
            assertTrue(sent.get().get("content").getAsString().endsWith(".m4a"));
            assertArrayEquals(VOICE, other.download(sent.get().get("content").getAsString()));

            // The other user's voice arrives with its unread dot; a tap downloads and plays it.
            String key = "voice/" + other.id + "/reply.m4a";
            // The reply exists in the object store under key before the message that points to it
            // is sent.
            other.upload(key, VOICE);
            // ShadowMediaPlayer can only prepare a data source that has media info registered, so
            // the cached path of key is given a 3000 ms clip.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileCache.getInstance().getCachePath(key)),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
            // Type 1 with the key as content and "3" as extend, matching the 3000 ms clip
            // registered above.
            other.connect().send(me.id, 1, key, "3");
            View bubble = ChatPictureTest.lastRow(chat, R.id.ll_chat_voice_from);
            // The unread dot is a sibling of the bubble, so it is looked up through the bubble's
            // parent.
            View dot = ((View) bubble.getParent()).findViewById(R.id.v_chat_voice_from_unread);
            assertEquals(View.VISIBLE, dot.getVisibility());
            bubble.performClick();
            // The catch turns reflection's checked exceptions into an unchecked AssertionError
            // inside the polled condition.
            Backend.await("playback", () -> {
                try {
                    return player() != null && player().isPlaying();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // Playing the message marks it read, so the dot is hidden.
            assertEquals(View.GONE, dot.getVisibility());
            // A second tap on the playing bubble stops it.
            bubble.performClick();
            assertFalse(player().isPlaying());
        } finally {
            // Both sessions are closed even when an assertion fails.
            app.close();
            other.close();
        }
    }

    @Test
    public void movingOutOrReleasingTooSoonSendsNothing() throws Exception {
        Backend.start();
        ChatPeer me = new ChatPeer("13900005203", "声丙");
        ChatPeer other = new ChatPeer("13900005204", "声丁");
        AppSession app = AppSession.logIn(me);
        try {
            ChatActivity chat = ChatPictureTest.openChat(app, other);
            chat.findViewById(R.id.toolbox_btn_voice).performClick();
            View talk = chat.findViewById(R.id.arv_chat);
            String path = hold(talk);
            // A move to y -100 is above the button, which switches the view to its cancel prompt.
            touch(talk, MotionEvent.ACTION_MOVE, -100);
            assertEquals(View.VISIBLE, talk.findViewById(R.id.tv_voice_cancel).getVisibility());
            touch(talk, MotionEvent.ACTION_UP, -100);
            // Lets delayed work on the main looper run before the file is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertFalse(new File(path).exists());

            // A gesture the system takes away discards the recording; so does closing the screen (below).
            path = hold(talk);
            touch(talk, MotionEvent.ACTION_CANCEL, talk.getHeight() / 2f);
            assertFalse(new File(path).exists());

            // Released before the timer reached 0.6 s: too short, discarded.
            touch(talk, MotionEvent.ACTION_DOWN, talk.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The file is written so the assertion below proves it was deleted, not merely never
            // created.
            String shortPath = AudioRecorder.getInstance().getFilePath();
            Files.write(new File(shortPath).toPath(), VOICE);
            touch(talk, MotionEvent.ACTION_UP, talk.getHeight() / 2f);
            assertEquals("录音时间过短", ((TextView) talk.findViewById(R.id.tv_voice_label)).getText().toString());
            assertFalse(new File(shortPath).exists());
            // Lets the too-short prompt's delayed work finish before the message list is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // No row was added locally, and below the server holds nothing unread from this user.
            assertEquals(0, ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.rv_message)).getAdapter().getItemCount());
            assertNull(other.unreadFrom(me.id));

            path = hold(talk);
            ((ViewGroup) talk.getParent()).removeView(talk);
            assertFalse(new File(path).exists());
        } finally {
            app.close();
            other.close();
        }
    }
}
