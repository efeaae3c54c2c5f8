/*
 * Checks that ActivityStack reports the most recently created live activity as top. It must count
 * the app as foreground while any activity is started.
 */
package com.drameto.fundation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    @Test
    public void tracksTopActivityAndForeground() throws Exception {
        ActivityStack stack = ActivityStack.getInstance();
        // The stack is one for the whole JVM: forget the screens earlier tests left started.
        Field started = ActivityStack.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(stack, 0);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), stack.getTopActivity());
        assertTrue(stack.isAppForeground());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), stack.getTopActivity());
        // With first stopped, second is still started, so the app stays in the foreground.
        first.pause().stop();
        assertTrue(stack.isAppForeground());

        second.pause().stop().destroy();
        // Destroying second hands top back to first. Both are now stopped, so nothing is started
        // and the app counts as background.
        assertSame(first.get(), stack.getTopActivity());
        assertFalse(stack.isAppForeground());

        // Destroying first too leaves no activity of this test on the JVM-wide stack.
        first.destroy();
    }
}
