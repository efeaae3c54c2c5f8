/*
 * Checks a CommonDialog set up with one button. The title and the HTML message are shown, the
 * cancel button and its divider are hidden, and the confirm button keeps its default text. The
 * dialog must already be dismissed when the confirm listener runs.
 */
package com.drameto.fundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.drameto.fundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void singleButtonDialogClosesBeforeCallingBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener store a result that the test reads
        // afterwards.
        final boolean[] closedFirst = new boolean[1];
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setCustomTitle("重新登录").setCustomMessage("<b>已在其他设备登录</b>").hideNegativeButton()
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // True only if the dialog was dismissed before this callback ran.
                        closedFirst[0] = !dialog.isShowing();
                    }
                });
        dialog.show();

        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The <b> tags are gone from the shown text, so the message is rendered as HTML and not as
        // plain text.
        assertEquals("已在其他设备登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        // hideNegativeButton also hides the divider, so no line is left beside the single button.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_divider).getVisibility());
        assertEquals(activity.getString(R.string.dialog_sure), ((TextView) dialog.findViewById(R.id.dialog_sure)).getText().toString());

        dialog.findViewById(R.id.dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(closedFirst[0]);
    }
}
