/*
 * Checks the notification settings screen reached from Home's Me tab. The two checkboxes start
 * from the cached flags, and each tap writes its flag back to AppCache at once. Leaving the screen
 * starts push again with the new settings. The starting flags are set before the screen opens and
 * restored at the end, so later tests find message acceptance on and voice off.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.widget.CheckBox;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Test
    public void togglesAreSavedAndPushFollowsThemOnLeaving() throws Exception {
        Backend.start();
        Accounts.register("13900007021").logIntoApp();
        AppCache.setAcceptMessage(true);
        AppCache.setVoice(false);
        Intent intent = SignIn.fromMeTab(R.id.ll_user_center_msg);
        ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class, intent).setup();
        NotifyActivity activity = controller.get();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_setting_message)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_setting_voice)).isChecked());

        // Voice is tapped first, then message, and each flag is checked straight after, with no
        // looper idle in between.
        activity.findViewById(R.id.cb_setting_voice).performClick();
        activity.findViewById(R.id.cb_setting_message).performClick();
        assertTrue(AppCache.isVoice());
        assertFalse(AppCache.isAcceptMessage());

        // Broadcasts counted before teardown, so the index below points at the first one sent
        // while the screen is left.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        controller.pause().stop().destroy();
        // Leaving starts push again with the settings: it registers, and a push message now shows nothing.
        assertEquals("cn.jpush.android.intent.REGISTRATION", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(broadcasts).getAction());
        // Sent after teardown, so it passes through the settings applied on leaving, with message
        // acceptance now off.
        SignIn.push("cn.jpush.android.intent.MESSAGE_RECEIVED", "有新消息");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero posted notifications means the receiver showed nothing for the message.
        assertEquals(0, shadowOf(manager).size());
        // Restores the starting values.
        AppCache.setAcceptMessage(true);
        AppCache.setVoice(false);
    }
}
