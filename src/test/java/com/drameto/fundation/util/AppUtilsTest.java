/*
 * Checks that AppUtils.isAppOnTop, given a task whose activities belong to the app, answers by the
 * importance of the app's process. Robolectric's ActivityManager shadow supplies the task and
 * process lists.
 */
package com.drameto.fundation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void anAppWithATaskIsOnTopOnlyWhileItsProcessIsInTheForeground() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Base and top activity both name a class in the app's own package, as a task the app
        // started would.
        task.baseActivity = task.topActivity = new ComponentName(context, "com.drameto.chat.component.ui.home.HomeActivity");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The process is named after the package, with pid 1, and lists that package as its only
        // one.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 1, new String[]{context.getPackageName()});

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertFalse(AppUtils.isAppOnTop(context));
        // Only the importance changes between the two calls, so it alone decides the answer.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(AppUtils.isAppOnTop(context));
    }
}
