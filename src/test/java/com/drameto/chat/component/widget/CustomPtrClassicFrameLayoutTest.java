/*
 * Drives a CustomPtrClassicFrameLayout with synthetic drag gestures and checks two outcomes. A
 * pull shorter than the refresh offset fires no refresh and leaves the content at the top. A
 * longer pull calls the handler once, holds the content at the header's height and scales the
 * spinner root. refreshComplete then returns the content to the top.
 */
package com.drameto.chat.component.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.drameto.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPtrClassicFrameLayoutTest {
    /**
     * Counts onRefreshBegin calls. It is a field rather than a local because the anonymous handler
     * below increments it.
     */
    private int refreshes;

    @Test
    public void aLongPullRefreshesUntilCompleteAndAShortOneSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPtrClassicFrameLayout frame = new CustomPtrClassicFrameLayout(activity);
        View content = new View(activity);
        frame.addView(content, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        // The frame is never attached to the activity's window, so it is measured and laid out by
        // hand at 480 by 800. The header height read below comes from this pass.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        int offset = frame.getOffsetToRefresh();
        View spinnerRoot = frame.getHeader().findViewById(R.id.pb_ptr_classic_header_rotate_root);

        // Half the offset stays below the threshold: with an offset of 100 the drag reaches 50, so
        // release fires nothing and the content springs back to 0.
        pull(frame, offset / 2f);
        assertEquals(0, refreshes);
        assertEquals(0, content.getTop());

        // Three times the offset passes the threshold, so release starts one refresh.
        pull(frame, offset * 3f);
        assertEquals(1, refreshes);
        // Held at the header's height while refreshing; the spinner scales with the pull.
        assertEquals(frame.getHeader().getHeight(), content.getTop());
        // The expected scale is header height over offset: a header of 60 and an offset of 80
        // would give 0.75.
        assertEquals(frame.getHeader().getHeight() / (float) offset, spinnerRoot.getScaleX(), 1e-6f);

        frame.refreshComplete();
        assertEquals(0, content.getTop());
    }

    /**
     * One gesture shares downTime t. Down is at (100, 100), then ten moves each add a tenth of the
     * distance 10 ms apart, then up at the full distance at t + 200. For a distance of 150 the
     * moves go 115, 130, … 250.
     */
    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }
}
