package com.drameto.chat.component.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My info, its birthday pop-up and its three editors, saved on the server and shown back. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    private ActivityController<MyInfoActivity> info;

    /** Logs in, opens My info from the Me tab. */
    private MyInfoActivity openMyInfo(String phone) throws Exception {
        ActivityController<HomeActivity> hc = Accounts.homeMeTab(phone);
        hc.get().findViewById(R.id.rl_user_center_user).performClick();
        Intent intent = Backend.next(hc.get(), MyInfoActivity.class);
        hc.pause().stop().destroy();
        info = Robolectric.buildActivity(MyInfoActivity.class, intent).setup();
        return info.get();
    }

    /** Taps the row of My info and opens the editor it starts; My info goes to the background. */
    private <T extends Activity> T openEditor(int row, Class<T> editor) {
        info.get().findViewById(row).performClick();
        Intent intent = Backend.next(info.get(), editor);
        info.pause().stop();
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Complete: the editor saves, toasts and closes; My info comes back to the front. */
    private void complete(Activity editor, String toast) {
        editor.findViewById(R.id.tv_complete).performClick();
        Backend.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()) && editor.isFinishing());
        info.restart().resume();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A tap, then the main looper runs what it posted (fragment steps are committed there, and the
     * click debouncer is enabled again there).
     */
    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tap(View v) {
        v.performClick();
        Backend.await("tap", () -> true);
    }

    /** The view of a step's fragment (the steps stay added, hidden, and share ids). */
    private static View step(Activity a, String tag, int id) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Drags a wheel up by the given number of items, as a finger does, and lets it settle. */
    private static void spin(View wheel, int items) {
        float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 - items * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 - items * item, 0));
        Backend.await("wheel settles", () -> true);
    }

    @Test
    public void birthdayAndBaseInfoAreSavedAndShown() throws Exception {
        MyInfoActivity my = openMyInfo("13900006001");
        assertEquals("u6001", text(my, R.id.tv_myinfo_nickname));
        assertEquals("1995-05-05", text(my, R.id.tv_myinfo_birthday));
        // What a new user has not filled in shows as nothing.
        assertFalse(text(my, R.id.tv_myinfo_baseinfo) + text(my, R.id.tv_myinfo_work), (text(my, R.id.tv_myinfo_baseinfo) + text(my, R.id.tv_myinfo_work)).contains("null"));

        // Birthday: the pop-up's year wheel starts at 1900; 95 years on, confirm.
        my.findViewById(R.id.ll_myinfo_birthday).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        spin(((ViewGroup) sheet.getChildAt(1)).getChildAt(0), 95);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("1995-01-01", text(my, R.id.tv_myinfo_birthday));
        Backend.await("birthday on the server",
                () -> "1995-01-01".equals(Accounts.appUserOnServer().get("birthday").getAsString()));

        ModifyMyBaseInfoActivity base = openEditor(R.id.ll_myinfo_baseinfo, ModifyMyBaseInfoActivity.class);
        spin(base.findViewById(R.id.picker_stature), 32);      // 140cm -> 172cm
        spin(base.findViewById(R.id.picker_weight), 30);       // 30KG -> 60KG
        tap(base, R.id.tv_next);
        tap(base, R.id.tv_master);
        tap(base, R.id.tv_next);
        Backend.await("areas", () -> AppCache.getAreaInfo() != null);
        spin(step(base, "fragment_tag_current_area", R.id.picker_province), 2);   // 广东省, 广州市
        spin(step(base, "fragment_tag_current_area", R.id.picker_city), 1);       // 深圳市
        tap(base, R.id.tv_next);
        spin(step(base, "fragment_tag_home_area", R.id.picker_province), 3);      // 浙江省, 杭州市
        tap(base, R.id.tv_next);
        tap(base, R.id.tv_have_car);
        tap(base, R.id.tv_have_house_without_loan);
        // The step's view rebuilt (detached and attached again) shows and keeps that choice.
        android.support.v4.app.Fragment carHouse = base.getSupportFragmentManager().findFragmentByTag("fragment_tag_car_house");
        base.getSupportFragmentManager().beginTransaction().detach(carHouse).commitNow();
        base.getSupportFragmentManager().beginTransaction().attach(carHouse).commitNow();
        assertTrue(step(base, "fragment_tag_car_house", R.id.tv_have_house_without_loan).isSelected());
        tap(base, R.id.tv_next);
        // Back from the last step, Next shows again and Complete hides.
        tap(base, R.id.tv_previous);
        assertEquals(View.VISIBLE, base.findViewById(R.id.tv_next).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.tv_complete).getVisibility());
        tap(base, R.id.tv_next);
        tap(base, R.id.tv_divorce);
        tap(base, R.id.tv_in_two_years);
        complete(base, "基本信息修改成功");

        JsonObject u = Accounts.appUserOnServer();
        assertEquals(172, u.get("height").getAsInt());
        assertEquals(60, u.get("weight").getAsInt());
        assertEquals(4, u.get("education").getAsInt());
        assertEquals("深圳市", u.get("loation").getAsString());
        assertEquals("杭州市", u.get("home").getAsString());
        assertEquals(2, u.get("house").getAsInt());
        assertEquals("1995-01-01", u.get("birthday").getAsString());
        assertTrue(text(my, R.id.tv_myinfo_baseinfo).startsWith("172cm/60kg/杭州市/"));
        assertTrue(text(my, R.id.tv_myinfo_baseinfo).contains("/已购车/已购房/"));
        info.pause().stop().destroy();
    }

    @Test
    public void hobbyNatureAndManifestoAreSavedAndShown() throws Exception {
        openMyInfo("13900006002");
        ModifyMyHobbyActivity hobby = openEditor(R.id.ll_myinfo_hobby, ModifyMyHobbyActivity.class);
        RecyclerView grid = hobby.findViewById(R.id.list_hobby);
        Backend.await("hobbies from the server", () -> grid.getChildCount() > 2);
        tap(grid.getChildAt(0).findViewById(R.id.tv_hobby));
        tap(grid.getChildAt(2).findViewById(R.id.tv_hobby));
        tap(hobby, R.id.tv_next);
        ((EditText) hobby.findViewById(R.id.et_nature_describe)).setText("开朗");
        tap(hobby, R.id.tv_next);
        ((EditText) hobby.findViewById(R.id.et_manifesto_describe)).setText("认真生活");
        complete(hobby, "爱好&性格修改成功");

        JsonObject u = Accounts.appUserOnServer();
        assertEquals("旅行、美食", u.get("hobby").getAsString());
        assertEquals("认真生活", u.get("manifesto").getAsString());
        assertEquals("旅行、美食/开朗", text(info.get(), R.id.tv_myinfo_hobby));
        assertEquals("认真生活", text(info.get(), R.id.tv_myinfo_manifesto));
        info.pause().stop().destroy();
    }

    @Test
    public void workIsSavedAndShown() throws Exception {
        openMyInfo("13900006003");
        ModifyMyWorkActivity work = openEditor(R.id.ll_myinfo_work, ModifyMyWorkActivity.class);
        ((EditText) work.findViewById(R.id.et_company_name)).setText("Acme");
        tap(work, R.id.tv_next);
        tap(work, R.id.tv_developer);
        tap(work, R.id.tv_next);
        spin(work.findViewById(R.id.picker_monthly_pay), 15);  // 5k -> 20k
        tap(work, R.id.tv_next);
        Backend.await("areas", () -> work.findViewById(R.id.picker_province) != null && AppCache.getAreaInfo() != null);
        spin(work.findViewById(R.id.picker_province), 1);      // 上海市
        complete(work, "工作信息修改成功");

        JsonObject u = Accounts.appUserOnServer();
        assertEquals("Acme", u.get("company").getAsString());
        assertEquals(20, u.get("salary").getAsInt());
        assertEquals("上海市", u.get("jobCity").getAsString());
        assertEquals("Acme/20K/开发工程师/上海市", text(info.get(), R.id.tv_myinfo_work));

        // Opened again, every step starts from the saved value: Complete without a change keeps them.
        ModifyMyWorkActivity again = openEditor(R.id.ll_myinfo_work, ModifyMyWorkActivity.class);
        assertEquals("Acme", ((EditText) again.findViewById(R.id.et_company_name)).getText().toString());
        tap(again, R.id.tv_next);
        assertTrue(again.findViewById(R.id.tv_developer).isSelected());
        tap(again, R.id.tv_next);
        tap(again, R.id.tv_next);
        complete(again, "工作信息修改成功");
        u = Accounts.appUserOnServer();
        assertEquals(20, u.get("salary").getAsInt());
        assertEquals("开发工程师", u.get("job").getAsString());
        assertEquals("上海市", u.get("jobCity").getAsString());
        info.pause().stop().destroy();
    }
}
