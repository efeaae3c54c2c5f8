package com.drameto.chat.component.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drameto.chat.R;
import com.drameto.chat.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the screen tests share: Home's Me tab, a push. */
final class SignIn {
    private SignIn() {
    }

    /** Opens Home's Me tab, taps the entry and returns the screen it starts; Home is left again. */
    static Intent fromMeTab(int entryId) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb_home_user).performClick();
        Backend.await("the Me tab", () -> home.get().findViewById(entryId) != null);
        home.get().findViewById(entryId).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop().destroy();
        return next;
    }

    /** What the push client broadcasts to the app's receiver for a push of the given action. */
    static void push(String action, String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
