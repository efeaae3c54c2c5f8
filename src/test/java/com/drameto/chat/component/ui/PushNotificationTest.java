/*
 * Sends simulated push broadcasts to the app's receiver and checks two outcomes. A received
 * message posts a notification whose tap opens Home. An opened-notification broadcast starts Home
 * straight from the application context, marked as coming from a notification.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aPushMessageShowsANotificationAndOpeningItGoesHome() {
        Backend.start();
        AppCache.setAcceptMessage(true);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        SignIn.push("cn.jpush.android.intent.MESSAGE_RECEIVED", "今晚有新的推荐");

        // The notification is looked up by the message text's hashCode, the id it was posted
        // under.
        Notification shown = shadowOf(manager).getNotification("今晚有新的推荐".hashCode());
        assertEquals("今晚有新的推荐", shadowOf(shown).getContentText().toString());
        // The intent saved in the content PendingIntent is what a tap would launch.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        SignIn.push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("from_notification", false));
        // NEW_TASK is needed because Android requires it when an activity is started from a
        // non-activity context such as the application.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
