/*
 * Robolectric tests of the VIP purchase screen against the test backend, each with a newly
 * registered, logged-in account. The first checks the three offered packages and the second one's
 * price. Paying for it must end in the app-not-installed toast, and reopening the screen must
 * fetch a user who is still not VIP. The second opens the redeem dialog and enters a three-letter
 * captcha, which gets the input-error toast. With the real captcha it expects the server's refusal
 * while the dialog stays open.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.buyvip.PayFragment;
import com.drameto.chat.component.ui.buyvip.RedeemDialog;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;
import com.drameto.fundation.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {

    @Test
    public void packagesFromTheServerAreOfferedAndPayingLeavesTheUserNonVip() throws Exception {
        Backend.start();
        Accounts.register("13900007001").logIntoApp();
        Intent intent = SignIn.fromMeTab(R.id.ll_user_center_vipchat);
        // The Me tab entry must lead to this screen.
        assertEquals(BuyVipActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class, intent).setup();
        BuyVipActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.list_vip);
        // The rows load asynchronously; a child count of 3 means all three packages are laid out.
        Backend.await("the package list", () -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("您还不是连连的VIP用户", ((TextView) activity.findViewById(R.id.tv_vip_expire)).getText().toString());
        // Child 1 is the second package in the list.
        TextView price = list.getChildAt(1).findViewById(R.id.tv_buyvip_item_price);
        assertEquals("¥ 80", price.getText().toString());

        list.getChildAt(1).findViewById(R.id.tv_buyvip_item_container).performClick();
        Backend.await("the pay sheet", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_buyvip_container) instanceof PayFragment);
        activity.findViewById(R.id.iv_pay_wechat).performClick();
        // The latest toast is null until one is shown, so this waits for the first toast after the
        // pay click.
        Backend.await("the order's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();

        // The server leaves the order unpaid: opening the screen again fetches the user, still non-VIP.
        final UserInfo before = AppCache.getUserInfo();
        // Built without an intent this time: the screen itself must fetch the user again.
        ActivityController<BuyVipActivity> again = Robolectric.buildActivity(BuyVipActivity.class).setup();
        // A reference comparison: the cached user changes identity only when a newly fetched one
        // is stored, which marks the refetch as done.
        Backend.await("the user's state", () -> AppCache.getUserInfo() != before);
        assertFalse(AppCache.getUserInfo().isVip);
        // The package list stays visible for a user who is not VIP.
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.list_vip).getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void aRedeemCodeIsRefusedWithTheServersMessageAndAShortCaptchaIsNotSent() throws Exception {
        Backend.start();
        Accounts.register("13900007002").logIntoApp();
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class).setup();
        controller.get().findViewById(R.id.tv_redeem).performClick();
        RedeemDialog dialog = (RedeemDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ImageView image = dialog.findViewById(R.id.dialog_redeem_img_code);
        // The captcha counts as loaded once a BitmapDrawable is set on the dialog's image.
        Backend.await("the captcha", () -> image.getDrawable() instanceof BitmapDrawable);
        // The code the backend drew for this device is read back under a key naming the device id.
        String captcha = Backend.lastCode("Captcha for device " + AppUtils.getDeviceId(controller.get()));

        ((EditText) dialog.findViewById(R.id.dialog_redeem_code)).setText("VIP-2026-0001");
        ((EditText) dialog.findViewById(R.id.dialog_redeem_imgcode)).setText("ABC");
        // "ABC" is not the drawn code, so the submit must end in the input-error toast.
        dialog.findViewById(R.id.dialog_redeem_sure).performClick();
        Backend.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的兑换码或验证码。", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.dialog_redeem_imgcode)).setText(captcha);
        // This waits for the server's exact text rather than any toast, because the earlier
        // refusal is still the latest toast.
        dialog.findViewById(R.id.dialog_redeem_sure).performClick();
        Backend.await("the server's answer", () -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays open after the refusal, so the user can try another code.
        assertTrue(dialog.isShowing());
        assertFalse(AppCache.getUserInfo().isVip);
        controller.pause().stop().destroy();
    }
}
