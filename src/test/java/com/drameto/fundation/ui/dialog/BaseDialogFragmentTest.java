/*
 * Checks that a BaseDialogFragment dismissed with the back key can be shown again from the same
 * instance on the same fragment manager.
 */
package com.drameto.fundation.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    @Test
    public void aDialogClosedByTheBackKeyShowsAgain() {
        ActivityController<FragmentActivity> ac = Robolectric.buildActivity(FragmentActivity.class).setup();
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.showDialog(ac.get().getSupportFragmentManager());
        // Fragment transactions commit on the main looper, so the looper is idled before the
        // dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key must remove the fragment itself, not only hide its dialog.
        assertFalse(dialog.isAdded());

        dialog.showDialog(ac.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertTrue(dialog.getDialog().isShowing());
        // Destroying the activity also ends the dialog it hosts.
        ac.pause().stop().destroy();
    }
}
