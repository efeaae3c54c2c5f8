package com.drameto.fundation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    @Test
    public void tracksTopActivityAndForeground() {
        ActivityStack stack = ActivityStack.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), stack.getTopActivity());
        assertTrue(stack.isAppForeground());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), stack.getTopActivity());
        first.pause().stop();
        assertTrue(stack.isAppForeground());

        second.pause().stop().destroy();
        assertSame(first.get(), stack.getTopActivity());
        assertFalse(stack.isAppForeground());

        first.destroy();
    }
}
