/*
 * Walks the registration flow against the test backend. openPhoneStep goes from Splash through the
 * nickname, head picture, birthday and sex to the phone step. The tests then fill in the phone,
 * captcha, SMS code and password. One test registers and checks the stored account, the head
 * picture key and the uploaded image, fetched through a signed URL. The other checks that a wrong
 * captcha keeps the SMS button locked, that renewing the picture voids an earlier check, and that
 * a wrong SMS code is refused. Codes the backend issued are read back with Backend.lastCode, so
 * the test types what a user would have received.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.AppUtils;
import com.drameto.imagepicker.ui.activity.ImageCropActivity;
import com.drameto.imagepicker.ui.activity.ImagePickActivity;
import com.drameto.chat.oss.UploadHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the generated
     * photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Splash's register button to the phone step, with a head picture picked and a birthday chosen. */
    private ActivityController<RegisterActivity> openPhoneStep() throws Exception {
        // An empty session key makes Splash offer register instead of going on to Home.
        Backend.start();
        AppCache.setSessionKey("");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.tv_register).performClick();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Splash is torn down once its started intent has been taken; RegisterActivity was already
        // built from that intent.
        splash.pause().stop().destroy();
        RegisterActivity reg = controller.get();

        View next = reg.findViewById(R.id.iv_register_next);
        // Next starts disabled and needs a nickname before the first step can go on.
        assertFalse(next.isEnabled());
        ((EditText) reg.findViewById(R.id.et_register_nick)).setText("注册者");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the first Next the button is disabled again until the picture, birthday and sex
        // are given.
        assertFalse(reg.findViewById(R.id.iv_register_next).isEnabled());
        // Head picture: the app's picker opens the system picker, answered with a small photo.
        reg.findViewById(R.id.iv_register_pic).performClick();
        File photo = folder.newFile("photo.png");
        // A 120 by 90 RGB image, black because a new BufferedImage is all zeros, written as a real
        // PNG file the picker can decode.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        ActivityController<ImagePickActivity> pick = Robolectric.buildActivity(ImagePickActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup();
        // The picker asks the system for content and expects a result. That request is answered
        // below with the photo's file URI, as a system picker would.
        ShadowActivity.IntentForResult system = shadowOf(pick.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        shadowOf(pick.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ActivityController<ImageCropActivity> crop = Robolectric.buildActivity(ImageCropActivity.class,
                shadowOf(pick.get()).getNextStartedActivity()).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        crop.get().findViewById(R.id.iv_pic_ok).performClick();
        crop.pause().stop().destroy();
        pick.pause().stop().destroy();
        // A BitmapDrawable in the head view shows the cropped picture came back to the register
        // screen.
        assertTrue(((ImageView) reg.findViewById(R.id.iv_register_pic)).getDrawable() instanceof BitmapDrawable);

        // Birthday from the date pop-up; girl.
        reg.findViewById(R.id.tv_register_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date chooser is a PopupWindow, not a dialog, so it is found as the application's
        // latest pop-up.
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dates.isShowing());
        // Confirms whatever date the pop-up shows by clicking the view labelled with the sure
        // string.
        findText(dates.getContentView(), reg.getString(R.string.text_sure)).performClick();
        // Only the yyyy-MM-dd shape is checked, not a particular date.
        assertTrue(((TextView) reg.findViewById(R.id.tv_register_birthday)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        reg.findViewById(R.id.ll_register_girl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reg.findViewById(R.id.iv_register_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties every start still queued on the register screen, so a later peek in the tests
        // sees only starts made after this point.
        while (shadowOf(reg).getNextStartedActivity() != null) {
            // the picker's screens, already followed
        }
        return controller;
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given string;
     * returns null when none matches.
     */
    private static View findText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text still
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the captcha PNG from the server in place of the failure picture; returns its code. */
    private static String captcha(RegisterActivity reg) {
        final ImageView image = reg.findViewById(R.id.iv_register_img_code);
        // The failure drawable's intrinsic height marks the placeholder. Once the image view's
        // drawable has a different height, the server's picture has been loaded.
        final int failed = reg.getResources().getDrawable(R.drawable.ic_img_code_fail).getIntrinsicHeight();
        Backend.await("the captcha image", () -> image.getDrawable().getIntrinsicHeight() != failed);
        // The backend files each captcha code under the device id, which is looked up here with
        // the same helper the app has.
        return Backend.lastCode("Captcha for device " + AppUtils.getDeviceId(reg));
    }

    /** Types the phone and the captcha's code and asks for the SMS code; returns that code. */
    private static String captchaAndSms(RegisterActivity reg, String phone) {
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText(phone);
        ((EditText) reg.findViewById(R.id.et_register_img_code)).setText(captcha(reg));
        final View timer = reg.findViewById(R.id.tv_register_timer);
        // The SMS timer button becomes enabled only once the typed captcha code has passed the
        // check.
        Backend.await("the captcha check", timer::isEnabled);
        timer.performClick();
        // Disabled straight after the tap while the countdown runs.
        assertFalse(timer.isEnabled());
        // Waits until the backend has recorded at least one SMS for this phone.
        Backend.await("the SMS", () -> Backend.count("SMS to " + phone) > 0);
        return Backend.lastCode("SMS to " + phone);
    }

    @Test
    public void registersWithHeadPictureLogsInAndOpensHome() throws Exception {
        ActivityController<RegisterActivity> controller = openPhoneStep();
        // Turned on the phone step: the step stays, and the nickname and picture go with it.
        controller.recreate();
        RegisterActivity reg = controller.get();
        String phone = "13900002001";
        String sms = captchaAndSms(reg, phone);
        ((EditText) reg.findViewById(R.id.et_register_password)).setText("secret-2001");
        ((EditText) reg.findViewById(R.id.et_register_sms)).setText(sms);
        View confirm = reg.findViewById(R.id.iv_register_confirm);
        // The confirm button is enabled only once the phone, captcha, SMS code and password are
        // all filled.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        Backend.await("Home", () -> {
            Intent next = shadowOf(reg).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The account as the server stored it, read back to check what registration sent.
        JsonObject me = Accounts.appUserOnServer();
        assertEquals("注册者", me.get("nickname").getAsString());
        assertEquals("女", me.get("sex").getAsString());
        String key = me.get("headImgUrl").getAsString();
        // The head picture key begins with head/ followed by the user id; the key itself is the
        // failure message.
        assertTrue(key, key.startsWith("head/" + me.get("id").getAsString()));
        // The same key is also the first entry of the user's picture list.
        assertEquals(key, me.getAsJsonArray("imgUrls").get(0).getAsString());
        assertEquals(key, AppCache.getUserInfo().getHeadImgUrl());
        // The key is signed into a URL and downloaded. A 200 whose body decodes to a bitmap proves
        // the upload reached storage.
        String url = UploadHelper.getSignedUrlObservable(key).blockingFirst();
        // try-with-resources closes the response and its body.
        try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, photo.code());
            assertNotNull(BitmapFactory.decodeStream(photo.body().byteStream()));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongCaptchaKeepsSmsLockedAndWrongSmsCodeIsRefused() throws Exception {
        ActivityController<RegisterActivity> controller = openPhoneStep();
        RegisterActivity reg = controller.get();
        String code = captcha(reg);
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText("13900002002");
        ((EditText) reg.findViewById(R.id.et_register_img_code)).setText("ZZZZ".equals(code) ? "YYYY" : "ZZZZ");
        Backend.await("the captcha refusal", () -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the SMS button is still disabled.
        assertFalse(reg.findViewById(R.id.tv_register_timer).isEnabled());

        // The picture is renewed after its code was checked: the SMS request is refused and its
        // countdown ends at once.
        TextView timer = reg.findViewById(R.id.tv_register_timer);
        ((EditText) reg.findViewById(R.id.et_register_img_code)).setText(code);
        Backend.await("the captcha check", timer::isEnabled);
        String device = "Captcha for device " + AppUtils.getDeviceId(reg);
        // Captchas issued for this device are counted, so the wait below can tell when a new one
        // arrives.
        int pictures = Backend.count(device);
        reg.findViewById(R.id.iv_register_img_code).performClick();
        Backend.await("a new picture", () -> Backend.count(device) > pictures);
        // Counting toasts detects the new one even though its text matches the earlier refusal.
        int toasts = ShadowToast.shownToastCount();
        timer.performClick();
        Backend.await("the SMS refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // The timer is back on its idle label, so the countdown ended at once.
        assertEquals(reg.getString(R.string.text_get_verify), timer.getText().toString());

        String sms = captchaAndSms(reg, "13900002002");
        ((EditText) reg.findViewById(R.id.et_register_password)).setText("secret-2002");
        ((EditText) reg.findViewById(R.id.et_register_sms)).setText(sms.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.iv_register_confirm).performClick();
        Backend.await("the SMS code refusal", () -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing started and the session key still empty: registration did not log in.
        assertNull(shadowOf(reg).peekNextStartedActivity());
        assertEquals("", AppCache.getSessionKey());
        controller.pause().stop().destroy();
    }
}
