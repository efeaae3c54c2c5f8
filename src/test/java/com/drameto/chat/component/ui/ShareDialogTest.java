/*
 * Opens the recommend entry on Home's Me tab and checks that it shows a showing ShareDialog.
 * Tapping a share target closes the sheet. The share never completes in the test environment, and
 * the result toast reports failure.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.drameto.chat.R;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void theRecommendEntryOpensTheShareSheetAndAShareThatNeverCompletesEarnsNothing() throws Exception {
        Backend.start();
        Accounts.register("13900007011").logIntoApp();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rb_home_user).performClick();
        // Waits until the recommend entry exists in Home's view tree before tapping it.
        Backend.await("the Me tab", () -> home.get().findViewById(R.id.ll_user_center_recommend) != null);
        home.get().findViewById(R.id.ll_user_center_recommend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_shareplatform_wechatfriend).performClick();
        // The sheet is dismissed on the tap itself, before any share result.
        assertFalse(dialog.isShowing());
        // Waits for any toast, then checks its text, so a wrong message fails the assert instead
        // of stalling the wait.
        Backend.await("the share's result", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        home.pause().stop().destroy();
    }
}
