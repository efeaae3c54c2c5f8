/*
 * Puts a test into a logged-in app. logIn first points the download cache and the downloader at
 * this test's cache directory by reflection. It then opens the intent Accounts.logInOnScreen
 * returns as Home, checks AppCache holds the user's id, and starts NettyService from the intent
 * the login queued. open builds any activity named by an intent's component and records its
 * controller, so close can tear screens down newest first, destroy the service and blank the
 * session key.
 */
package com.drameto.chat.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.download.FileDownloader;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Accounts;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The app with one user logged in on its login screen, Home, and the chat service the login
 * starts. Every screen opened through open() is closed by close().
 */
public final class AppSession {
    /**
     * Controllers in opening order; close walks the list backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Null until logIn sets it, which is why close checks it.
     */
    private ServiceController<NettyService> service;
    public HomeActivity home;

    public static AppSession logIn(Accounts user) {
        AppSession s = new AppSession();
        // The download cache and downloader keep the directory of the first application of this
        // JVM; Robolectric gives each test a new one.
        try {
            Field dir = FileCache.class.getDeclaredField("cacheDir");
            dir.setAccessible(true);
            // The directory comes from the common FileCache helper for this test's application;
            // the download FileCache imported above is a different class.
            File current = com.drameto.chat.common.FileCache.getFileCacheDir(RuntimeEnvironment.getApplication());
            dir.set(FileCache.getInstance(), current);
            Field downloads = FileDownloader.class.getDeclaredField("cacheDir");
            downloads.setAccessible(true);
            // The downloader's field holds the directory as a path string, not a File.
            downloads.set(FileDownloader.getInstance(), current.getAbsolutePath());
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test here instead of letting it run with an
            // earlier test's directory.
            throw new AssertionError(e);
        }
        s.home = s.open(Accounts.logInOnScreen(user.phone, user.password));
        assertEquals(user.id, AppCache.getUserInfo().getId());
        // Robolectric records the startService call without running the service, so it is built
        // from that same intent and taken through onStartCommand with flags 0 and startId 1.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        s.service = Robolectric.buildService(NettyService.class, start).create().startCommand(0, 1);
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly. The caller's T decides the cast, so a
            // mismatch surfaces as a ClassCastException where the result is assigned.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity from creation through to resumed and visible.
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public void close() {
        // Newest first, so each screen is paused, stopped and destroyed before the ones opened
        // earlier.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // Blanks the session key so the next test does not start with this one's login.
        AppCache.setSessionKey("");
    }
}
