/*
 * Robolectric tests of the home screen and its tabs, against a backend reached through Backend and
 * Accounts. They cover the flow from login into HomeActivity and keeping the radio buttons and the
 * ViewPager in step. They also cover the unread dot fed by the NettyService socket, the night
 * tab's search with its filter dialog of wheel pickers and pull-to-refresh, and the me tab's
 * header, avatar upload and entries. setUp resets two download singletons through reflection and
 * empties the local database before each test. Tests that depend on the search filter reset
 * AppCache's search state themselves. The helpers at the end simulate drag gestures and flatten
 * visible text so assertions can match card contents.
 */
package com.drameto.chat.component.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.FileCache;
import com.drameto.chat.component.ui.AboutActivity;
import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.BuyVipActivity;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.component.ui.NotifyActivity;
import com.drameto.chat.component.ui.myinfo.ModifyPwdActivity;
import com.drameto.chat.component.ui.myinfo.MyInfoActivity;
import com.drameto.chat.component.ui.LoginActivity;
import com.drameto.chat.component.ui.home.fragment.HomeNightFragment;
import com.drameto.chat.component.ui.home.fragment.HomeUserFragment;
import com.drameto.chat.component.ui.home.fragment.NightFilterDialogFragment;
import com.drameto.chat.download.FileDownloader;
import com.drameto.chat.model.db.base.AppDbDataBase;
import com.drameto.chat.model.netty.NettyService;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.google.gson.JsonElement;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import ele.me.date.picker.LoopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The stand-in runs, the local database holds no contacts or messages of earlier tests, and the
     * download cache and downloader are made afresh: each keeps, for the JVM, the cache directory of
     * the test that made it, and Robolectric gives each test its own.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Setting the static instance field to null makes the next getInstance call build a new
        // object.
        for (Class<?> c : new Class<?>[]{com.drameto.chat.download.FileCache.class, FileDownloader.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The wipe runs on its own thread, and join blocks until it has finished, so the test
        // starts with empty tables.
        Thread wipe = new Thread(() -> AppDbDataBase.getInstance().clearAllTables());
        wipe.start();
        wipe.join();
    }

    @Test
    public void homeAfterLoginKeepsTabsInStepAndShowsTheUnreadDot() throws Exception {
        // With notifications off and messages accepted, home shows its notice dialog right after
        // login.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        Accounts.register("13900003001");
        // The second account is kept so it can send a friend request to the first.
        Accounts peer = Accounts.register("13900003002");

        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = lc.get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900003001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText(Accounts.PASSWORD);
        login.findViewById(R.id.iv_login).performClick();
        // Login answers asynchronously; peek leaves the started intent queued so
        // getNextStartedActivity can take it next.
        Backend.await("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the very intent login started, so it gets whatever extras login put
        // in it.
        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = hc.get();

        // notifications are off while messages are accepted: the notice dialog asks to turn them on
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != null && notice.isShowing());
        assertEquals("开启通知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        notice.findViewById(R.id.dialog_sure).performClick();
        // Confirming the dialog opens the system's per-app notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // INVISIBLE here means no unread items yet.
        assertEquals(View.INVISIBLE, home.vMessageUnRead.getVisibility());
        assertTrue(home.rbHomeNight.isChecked());
        home.rbHomeUser.performClick();
        // The user tab is page 2 of the pager; the checks below show the buttons follow the pager
        // in both directions.
        assertEquals(2, home.vpHome.getCurrentItem());
        assertFalse(home.rbHomeNight.isChecked());
        home.vpHome.setCurrentItem(0);
        assertTrue(home.rbHomeNight.isChecked());
        assertFalse(home.rbHomeUser.isChecked());

        // the session set-up started the chat service; the host runs it and it logs in to the socket,
        // so a friend request from the peer arrives over the socket and lights the dot
        Intent[] service = new Intent[1];
        Backend.await("chat service started", () -> {
            // Robolectric records started services instead of running them, and
            // getNextStartedService removes each intent it returns. Each poll therefore drains the
            // queue and keeps the NettyService intent if one was there.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (NettyService.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
            }
            return service[0] != null;
        });
        // Runs the recorded service by hand with flags 0 and start id 1, which logs it in to the
        // socket.
        ServiceController<NettyService> sc = Robolectric.buildService(NettyService.class, service[0]).create().startCommand(0, 1);
        // friendId is this user's id, so the request arrives at the logged-in app.
        peer.call("applyFriend", "friendId", AppCache.getUserInfo().getId());
        Backend.await("unread dot", () -> home.vMessageUnRead.getVisibility() == View.VISIBLE);

        home.rbHomeMessage.performClick();
        assertEquals(1, home.vpHome.getCurrentItem());
        // Opening the messages tab clears the dot.
        assertEquals(View.INVISIBLE, home.vMessageUnRead.getVisibility());
        sc.destroy();
        hc.pause().stop().destroy();

        // the request is stored unread, so a new home screen counts it and shows the dot at once
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        // This home is built without login's intent, so the dot can only come from the stored
        // unread count.
        Backend.await("unread dot from the count", () -> again.get().vMessageUnRead.getVisibility() == View.VISIBLE);
        again.pause().stop().destroy();
        lc.pause().stop().destroy();
    }

    @Test
    public void nightTabSearchesNarrowsByTheFilterAndRefreshesOnPull() throws Exception {
        // Clears any search filter AppCache still holds from an earlier test.
        AppCache.clearSearchInfo();
        AppCache.setSearchBean(null);
        // Three candidates: the first fits the filter set below, the second has smaller values,
        // and the third is in another city.
        profile(Accounts.register("13900003011"), 180, 4, 30, "宁波市");
        Accounts small = Accounts.register("13900003012");
        profile(small, 160, 2, 10, "宁波市");
        profile(Accounts.register("13900003013"), 185, 5, 40, "杭州市");
        Accounts.register("13900003010").logIntoApp();

        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
        // The night tab is the first fragment the manager holds.
        HomeNightFragment night = (HomeNightFragment) hc.get().getSupportFragmentManager().getFragments().get(0);
        View screen = night.getView();
        // Unfiltered, the list includes the third candidate's card.
        Backend.await("search cards", () -> texts(screen.findViewById(R.id.rv_message)).contains("u3013"));
        assertEquals(View.GONE, screen.findViewById(R.id.in_search_loading).getVisibility());

        // filter: area Zhejiang / Ningbo, stature from 175cm, education from a master's, pay from 25k
        screen.findViewById(R.id.iv_night_select).performClick();
        // Idling commits the dialog fragment, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        NightFilterDialogFragment filter = (NightFilterDialogFragment) night.getChildFragmentManager()
                .findFragmentByTag(NightFilterDialogFragment.class.getSimpleName());
        View dialog = filter.getView();
        // The area wheels and the area data in AppCache both load asynchronously and must exist
        // before spinning.
        Backend.await("areas", () -> pickerOf(filter, "fragment_tag_area", R.id.picker_city) != null
                && AppCache.getAreaInfo() != null);
        spin(pickerOf(filter, "fragment_tag_area", R.id.picker_province), 3);
        spin(pickerOf(filter, "fragment_tag_area", R.id.picker_city), 1);
        // Each header click shows its own child fragment under a tag; idling commits it before
        // pickerOf looks it up.
        dialog.findViewById(R.id.tv_stature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        spin(pickerOf(filter, "fragment_tag_stature", R.id.picker_stature_min), 35);
        dialog.findViewById(R.id.tv_education).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        spin(pickerOf(filter, "fragment_tag_education", R.id.picker_education_min), 3);
        dialog.findViewById(R.id.tv_monthly_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        spin(pickerOf(filter, "fragment_tag_monthlypay", R.id.picker_monthly_pay_min), 4);
        // Completing applies the wheels' choices as the filter and searches again.
        dialog.findViewById(R.id.tv_complete).performClick();
        Backend.await("filtered cards", () -> {
            String shown = texts(screen.findViewById(R.id.rv_message));
            // The first candidate fits; the third is dropped by the area.
            return shown.contains("u3011") && !shown.contains("u3013");
        });
        assertFalse(texts(screen.findViewById(R.id.rv_message)).contains("u3012"));

        // the second user now fits the filter: a pull on the list runs the search again
        profile(small, 176, 4, 25, "宁波市");
        // A 600-pixel downward drag on the list's container triggers the refresh.
        pull(screen.findViewById(R.id.fl_search), 600);
        Backend.await("refreshed cards", () -> texts(screen.findViewById(R.id.rv_message)).contains("u3012"));

        hc.pause().stop().destroy();
    }

    @Test
    public void meTabShowsTheHeaderUploadsTheAvatarLeftFromRegistrationAndOpensEachEntry() throws Exception {
        Accounts.register("13900003020").logIntoApp();
        Context app = RuntimeEnvironment.getApplication();
        Bitmap head = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        // what registration leaves behind when its own upload of the head picture fails
        String left = FileCache.saveHeadUploadBitmap(app, head);
        // Kept to compare with the picture the header later downloads.
        byte[] bytes = Files.readAllBytes(new File(left).toPath());

        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = hc.get();
        home.rbHomeUser.performClick();
        // Idling lets the pager attach the user fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Found by type among the fragments the manager holds, not by position.
        HomeUserFragment me = (HomeUserFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeUserFragment).findFirst().get();
        View screen = me.getView();
        assertEquals("u3020", me.gtvNick.getText().toString());

        // The upload is done once the local file is gone and the user info has a key.
        Backend.await("head uploaded", () -> !FileCache.getHeadUploadFile(app).exists()
                && AppCache.getUserInfo().getHeadImgUrl() != null);
        String key = AppCache.getUserInfo().getHeadImgUrl();
        // The key is also the assertion message, so a failure shows what was stored.
        assertTrue(key, key.startsWith("head/" + AppCache.getUserInfo().getId()));
        Backend.await("head on the server", () -> key.equals(headOnServer()));
        // the header downloads it again from the object store and shows it
        Backend.await("head downloaded", () -> com.drameto.chat.download.FileCache.getInstance().isCached(key));
        // The downloaded bytes equal the ones saved, so the picture survives the round trip
        // unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(new File(com.drameto.chat.download.FileCache.getInstance().getCachePath(key)).toPath()));
        // A drawable not created from the default head resource means the downloaded picture is
        // shown.
        Backend.await("head shown", () -> me.rivHead.getDrawable() != null
                && shadowOf(me.rivHead.getDrawable()).getCreatedFromResId() != R.drawable.ic_head_def);

        assertEquals(View.GONE, screen.findViewById(R.id.ll_user_center_recommend).getVisibility());
        assertEquals("未认证", me.tvAuth.getText().toString());
        // Parallel arrays: clicking entries[i] must start screens[i]. getNextStartedActivity takes
        // the intent off the queue, so each pass checks only its own click.
        int[] entries = {R.id.rl_user_center_user, R.id.ll_user_center_vipchat, R.id.ll_user_center_msg,
                R.id.ll_user_center_pwd, R.id.ll_user_center_about, R.id.ll_user_center_auth};
        Class<?>[] screens = {MyInfoActivity.class, BuyVipActivity.class, NotifyActivity.class,
                ModifyPwdActivity.class, AboutActivity.class, AuthActivity.class};
        for (int i = 0; i < entries.length; i++) {
            screen.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        hc.pause().stop().destroy();
    }

    @Test
    public void anEmptySearchOffersRetryAndResetDropsTheFilter() throws Exception {
        AppCache.setSearchBean(null);
        Accounts.register("13900003031");
        Accounts.register("13900003030").logIntoApp();
        // Minimums of 228 for height and 50 for salary are above anything set for the registered
        // accounts, so the search returns no cards.
        AppCache.clearSearchInfo();
        AppCache.getSearchInfo().setMinHeight(228);
        AppCache.getSearchInfo().setMinSalary(50);

        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeNightFragment night = (HomeNightFragment) hc.get().getSupportFragmentManager().getFragments().get(0);
        View screen = night.getView();
        // An empty result shows the retry icon and hides the list container.
        Backend.await("retry icon", () -> screen.findViewById(R.id.iv_search_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_search).getVisibility());

        screen.findViewById(R.id.iv_night_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NightFilterDialogFragment filter = (NightFilterDialogFragment) night.getChildFragmentManager()
                .findFragmentByTag(NightFilterDialogFragment.class.getSimpleName());
        // Reset clears the filter and searches again.
        filter.getView().findViewById(R.id.tv_reset).performClick();
        Backend.await("cards after reset", () -> screen.findViewById(R.id.fl_search).getVisibility() == View.VISIBLE
                && !texts(screen.findViewById(R.id.rv_message)).isEmpty());
        assertEquals(0, AppCache.getSearchInfo().getMinHeight());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_search_refresh).getVisibility());
        hc.pause().stop().destroy();
    }

    @Test
    public void theNoticeDialogAppearsOnlyWhenMessagesAreAcceptedButNotificationsAreOff() {
        // A plain Activity is enough to host the dialog.
        ActivityController<Activity> ac = Robolectric.buildActivity(Activity.class).setup();
        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class));
        // The dialog is created only when messages are accepted and notifications are off; each
        // other pair yields null.
        AppCache.setAcceptMessage(true);
        notifications.setNotificationsEnabled(true);
        assertNull(DialogFactory.createMessageNoticeDialog(ac.get()));
        notifications.setNotificationsEnabled(false);
        assertNotNull(DialogFactory.createMessageNoticeDialog(ac.get()));
        AppCache.setAcceptMessage(false);
        assertNull(DialogFactory.createMessageNoticeDialog(ac.get()));
        // Restores both settings for tests that run later.
        AppCache.setAcceptMessage(true);
        notifications.setNotificationsEnabled(true);
        ac.pause().stop().destroy();
    }

    private static LoopView pickerOf(NightFilterDialogFragment filter, String tag, int id) {
        // The tagged child fragment must already be added with a view, or this throws.
        return (LoopView) filter.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Drags a wheel up by the given number of items and lets go. */
    private static void spin(LoopView wheel, int items) {
        // One item is taken as 32sp in pixels; at a scale of 1, three items drag to y = -96, which
        // moves the wheel toward later entries.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, -items * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, -items * item, 0));
        // Idling lets the wheel settle on its new item.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        // Presses at (100, 100) and moves in ten equal steps, so a distance of 600 passes y = 160,
        // 220, … 700 before release at 700 after 200 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    /** Every text shown in the view tree, one per line. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only the TextView's own visibility is checked, not its parents'; a hidden one
            // contributes an empty string.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder sb = new StringBuilder();
        // Views that are neither TextView nor ViewGroup contribute nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String headOnServer() {
        JsonElement head = Accounts.appUserOnServer().get("headImgUrl");
        // Null when the server's user object has no headImgUrl field.
        return head == null ? null : head.getAsString();
    }

    private static void profile(Accounts account, int height, int education, int salary, String city) {
        // Arguments alternate field name and value for the updateUserInfo call.
        account.call("updateUserInfo", "height", height, "education", education, "salary", salary, "location", city);
    }
}
