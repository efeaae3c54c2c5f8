/*
 * Drives the app's update and download paths under Robolectric: the update service's version
 * check, the update dialog's notes and close rules, file downloads into the cache, and the upgrade
 * states posted while Home starts. Tests that need the server call Backend.start first, and they
 * log in through Accounts where an account is needed. The dialog test sets the cached
 * CheckVersionBean itself and talks to no server. Recorder gathers event-bus upgrade states and
 * download results in one list in arrival order, so a test can assert on both kinds together.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.component.service.UpdateService;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.download.FileDownloader;
import com.drameto.chat.model.bean.event.BuglyUpgradeStateEvent;
import com.drameto.chat.model.bean.http.CheckVersionBean;
import com.drameto.chat.oss.UploadHelper;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * One list for two kinds of input: an upgrade event adds its state value, a finished download
     * adds the File, and a failed one adds the url string, so entries can be told apart by type.
     */
    public static class Recorder implements DownloadCallback {
        /**
         * The list is not synchronized, so tests wait with Backend.await until its size is what
         * they expect before they read any entry.
         */
        final List<Object> seen = new ArrayList<>();

        /**
         * Called only while the recorder is registered with EventBusManager, which the Home test
         * does around the screen's start.
         */
        @Subscribe
        public void onBuglyUpgradeStateEvent(BuglyUpgradeStateEvent event) {
            seen.add(event.buglyState);
        }

        @Override
        public void onSucceeded(String url, File file) {
            seen.add(file);
        }

        @Override
        public void onFailed(String url) {
            seen.add(url);
        }
    }

    @Test
    public void theVersionCheckWithNoNewerBuildShowsNothing() {
        Backend.start();
        // Clearing the cached version first makes the later null check mean something: the check
        // itself stored nothing when there was no newer build.
        AppCache.setCheckVersion(null);
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, UpdateService.class));
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records a started service without running it, so the intent is taken back
        // and built here; create runs the service's onCreate, after which the check's toast is
        // awaited.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create();
        // The check answers asynchronously, and the toast is the only sign here that it has
        // finished.
        Backend.await("the version check", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本 1.0.0", ShadowToast.getTextOfLatestToast());
        assertNull(AppCache.getCheckVersion());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        service.destroy();
    }

    @Test
    public void anUpdatePromptNumbersTheNotesAndOnlyAnUnforcedOneCanBeClosed() throws Exception {
        CheckVersionBean version = new CheckVersionBean();
        version.update = true;
        version.foreVersion = "";
        // The dialog reads this bean from AppCache when shown, so it must be cached before show;
        // the empty foreVersion gives the unforced case.
        version.updateontent = Arrays.asList("修复聊天", "新增分享");
        AppCache.setCheckVersion(version);
        // The dialog needs a live activity as its context.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        UpdateDialog dialog = new UpdateDialog(about.get());
        dialog.show();
        // Each note is numbered from 1 and ends with a newline, the last one included, so two
        // notes give "1.修复聊天\n2.新增分享\n".
        assertEquals("1.修复聊天\n2.新增分享\n", ((TextView) dialog.findViewById(R.id.tv_updatedailog_content)).getText().toString());
        dialog.findViewById(R.id.tv_updatedialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        // The same cached bean is changed in place, and the next show reads it again and hides the
        // cancel button.
        version.foreVersion = "2.0.0";
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_updatedialog_cancel).getVisibility());
        dialog.dismiss();
        about.pause().stop().destroy();

        // As the version check shows it, a forced update doesn't close on back either.
        Method show = UpdateService.class.getDeclaredMethod("showUpdateDialog", boolean.class);
        // The method is private and is reached by reflection; the service is only built, not
        // created, so no version check runs beside it.
        show.setAccessible(true);
        show.invoke(Robolectric.buildService(UpdateService.class).get(), false);
        // The dialog the service just showed is the latest one Robolectric recorded.
        Dialog forced = ShadowDialog.getLatestDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.dismiss();
    }

    @Test
    public void aStoredFileIsDownloadedIntoTheCacheAndAMissingOneFails() throws Exception {
        Backend.start();
        Accounts.register("13900007041").logIntoApp();
        // The download singletons keep the cache folder of the Application they first saw; each
        // test has its own, so they start afresh here as in a new process.
        for (Class<?> type : new Class<?>[]{FileCache.class, FileDownloader.class}) {
            // Setting the private static field to null makes the next getInstance build a new
            // object.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        File source = File.createTempFile("photo", ".jpg");
        Files.write(source.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        // The nanoTime part gives each run its own key, so an object stored by an earlier run
        // cannot pass for this upload.
        String key = "img/misc" + System.nanoTime() + ".jpg";
        assertTrue(UploadHelper.uploadFile(key, source.getPath()));

        Recorder recorder = new Recorder();
        FileCache.getInstance().getFile(key, recorder);
        // This key was never uploaded, so its download fails and the recorder stores the key
        // string itself.
        FileCache.getInstance().getFile("img/never-stored.jpg", recorder);
        Backend.await("both downloads", () -> recorder.seen.size() == 2);
        assertTrue(recorder.seen.contains("img/never-stored.jpg"));
        // The two downloads may finish in either order, so the File is picked by its type rather
        // than by its position.
        File cached = (File) recorder.seen.get(recorder.seen.get(0) instanceof File ? 0 : 1);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(cached.toPath()));
        assertTrue(FileCache.getInstance().isCached(key));
    }

    @Test
    public void homeChecksForAnUpgradeAndItsStatesArePosted() throws Exception {
        Backend.start();
        Accounts.register("13900007042").logIntoApp();
        Recorder recorder = new Recorder();
        // Registered before Home is built, so the first state posted during setup is not missed.
        EventBusManager.getInstance().register(recorder);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Moves the main looper's clock on four seconds so the delayed upgrade check can run and
        // post its states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        EventBusManager.getInstance().unregister(recorder);
        // The exact list shows that two states came, checking and then failed, in that order, with
        // nothing else recorded.
        assertEquals(Arrays.<Object>asList(BuglyUpgradeStateEvent.UPGRADE_CHECKING,
                BuglyUpgradeStateEvent.UPGRADE_CHECK_FAIL), recorder.seen);
        home.pause().stop().destroy();
    }
}
