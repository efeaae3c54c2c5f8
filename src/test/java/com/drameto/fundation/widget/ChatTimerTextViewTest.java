/*
 * Checks ChatTimerTextView's countdown text: hours for long spans, minutes and seconds for short
 * ones. The end must be reported once, and only when the time actually runs out.
 */
package com.drameto.fundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatTimerTextViewTest {

    @Test
    public void showsHoursThenMinutesAndReportsTheEndOnce() {
        ChatTimerTextView view = new ChatTimerTextView(RuntimeEnvironment.getApplication());
        final int[] ends = new int[1];
        view.setOnTimerListener(new ChatTimerTextView.OnTimerListener() {
            @Override
            public void onTimerStart(View v) {
            }

            @Override
            public void onTimerEnd(View v) {
                ends[0]++;
            }
        });
        // 90 min is 1.5 h and must show as 02h后, so part of an hour counts as a whole hour.
        view.init(90 * 60 * 1000L, 1000L);
        view.startTimer();
        assertEquals("02h后", view.getText().toString());
        view.stopTimer();
        // Stopping before the time is up must not report an end.
        assertEquals(0, ends[0]);

        view.init(125 * 1000L, 1000L);
        view.startTimer();
        assertEquals("02′05″", view.getText().toString());
        // 125 s shows as 02′05″. Running the looper 130 s, past the end, must call onTimerEnd
        // exactly once and leave the view stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals(1, ends[0]);
        assertFalse(view.isRunning());
    }
}
