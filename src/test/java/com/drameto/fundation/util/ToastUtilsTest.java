/*
 * Checks which text ToastUtils shows: the first non-empty of several texts, a fixed failure string
 * for null, and the text of a String passed as an Object.
 */
package com.drameto.fundation.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drameto.fundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastShowsTheFirstNonEmptyTextElseTheFailureString() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtils.init(context);

        // The empty first argument is skipped, so the second one is shown.
        ToastUtils.showFirstNonEmptyToast(context, "", "second");
        // A toast may be posted to the main looper, so the looper is idled before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());

        // The casts choose which showToast overload receives the value.
        ToastUtils.showToast(context, (String) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.toast_action_failure), ShadowToast.getTextOfLatestToast());

        ToastUtils.showToast(context, (Object) "文件上传失败");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件上传失败", ShadowToast.getTextOfLatestToast());
    }
}
