/*
 * Checks under Robolectric that calling show twice on one MIUIToast does not stop a later toast
 * from appearing, and that the static MIUIToast.mAtomicInteger ends at 0 once every toast has run
 * out.
 */
package com.drameto.fundation.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MIUIToastTest {

    @Test
    public void aToastShownTwiceDoesNotHoldBackTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        MIUIToast first = new MIUIToast(context);
        first.setView(new TextView(context)).setDuration(Toast.LENGTH_SHORT);
        first.show();
        first.show();
        // A one-element array lets the anonymous listener count; each attach of the second toast's
        // view to a window adds one.
        final int[] shown = new int[1];
        TextView next = new TextView(context);
        next.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown[0]++;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        new MIUIToast(context).setView(next).setDuration(Toast.LENGTH_SHORT).show();

        // Advances the main looper's clock by 10 seconds, well past both short toasts, so every
        // queued show and hide step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Exactly one attach: the second toast was neither held back nor shown twice.
        assertEquals(1, shown[0]);
        assertEquals(0, MIUIToast.mAtomicInteger.get());
    }
}
