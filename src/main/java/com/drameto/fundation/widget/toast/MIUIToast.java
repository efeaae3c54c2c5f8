/*
 * Shows toasts by adding their view straight to the WindowManager and runs them one at a time
 * through a static queue that every instance shares. show() enqueues the toast and, if no loop is
 * running, starts activeQueue on the static handler. Each loop step shows the head toast. After
 * the toast's duration it hides the toast, which also drops it from the queue, and then steps
 * again. When the queue is empty the loop ends, and cancel() cuts the head toast's time short.
 */
package com.drameto.fundation.widget.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drameto.fundation.R;
import com.drameto.fundation.util.DensityUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class MIUIToast implements IToast {

    private View mView;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private long mDurationMillis;
    /**
     * Created when the class loads, so it uses that thread's Looper; every show, hide and loop
     * step runs on it.
     */
    private static Handler mHandler = new Handler();
    /**
     * The head is the toast on screen or about to be; toasts appear in the order show() was
     * called.
     */
    private static BlockingQueue<MIUIToast> mQueue = new LinkedBlockingQueue<>();
    /**
     * Acts as a running flag: 1 while the loop is active, 0 once a step has found the queue empty.
     */
    protected static AtomicInteger mAtomicInteger = new AtomicInteger(0);
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };
    private static final Runnable ACTIVE = new Runnable() {

        @Override
        public void run() {
            activeQueue();
        }
    };

    /**
     * Window defaults: wrap-content size, no focus or touch so input reaches what lies below,
     * screen kept on while visible, bottom-centred.
     */
    public MIUIToast(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.setTitle("Toast");
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    /**
     * Example: toasts A (2000 ms) and B (3500 ms) shown together. A appears at once; at 2000 A is
     * removed and this step shows B; at 5500 B goes, and the next step finds the queue empty and
     * resets the flag to 0.
     */
    private static void activeQueue() {
        MIUIToast currentToast = mQueue.peek();
        if (currentToast == null) {
            mAtomicInteger.decrementAndGet();
            return;
        }
        mHandler.post(currentToast.mShow);
        mHandler.postDelayed(currentToast.mHide, currentToast.mDurationMillis);
        // Posted after mHide with the same delay, so the hide (which removes the head) runs first
        // and the next peek sees the following toast.
        mHandler.postDelayed(ACTIVE, currentToast.mDurationMillis);
    }

    private void handleHide() {
        if (mView != null) {
            if (mView.getParent() != null) {
                mWindowManager.removeView(mView);
            }
            mView = null;
        }
        // The toast leaves the queue even when its view was never shown (a second show() of the
        // same toast), or the loop would peek it forever; a hide left over from cancel() finds it
        // gone and removes nothing.
        mQueue.remove(this);
    }

    /**
     * An attached view is detached before being added again, so it is re-shown rather than added
     * twice; with no view nothing appears, but the hide still runs after the duration.
     */
    private void handleShow() {
        if (mView != null) {
            if (mView.getParent() != null) {
                mWindowManager.removeView(mView);
            }
            mWindowManager.addView(mView, mParams);
        }
    }


    /**
     * Default placement is bottom gravity lifted 64 dp.
     */
    public static IToast makeText(Context context, String text, long duration) {
        MIUIToast toast = new MIUIToast(context);
        toast.setText(text).setDuration(duration).setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(context, 64.0F));
        return toast;
    }

    @Override
    public void cancel() {
        // Nothing is queued and no loop runs, so there is nothing to cancel.
        if (mAtomicInteger.get() == 0 && mQueue.isEmpty()) {
            return;
        }
        MIUIToast miuiToast = mQueue.peek();
        // Only the head toast is cut short; one waiting further back stays queued and shows later.
        // The pending step is dropped, then hide and a fresh step are posted back to back so the
        // next toast appears at once.
        if (equals(miuiToast)) {
            mHandler.removeCallbacks(ACTIVE);
            mHandler.post(mHide);
            mHandler.post(ACTIVE);
        }
    }

    @Override
    public IToast setDuration(long duration) {
        // A negative duration gives 0. The two Toast constants map to fixed times; any other value
        // is taken as milliseconds, so 1 means 3500 ms, not 1 ms.
        if (duration < 0) {
            mDurationMillis = 0L;
        } else if (duration == Toast.LENGTH_SHORT) {
            mDurationMillis = 2000L;
        } else if (duration == Toast.LENGTH_LONG) {
            mDurationMillis = 3500L;
        } else {
            mDurationMillis = duration;
        }
        return this;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        // START and END become LEFT or RIGHT by the view's layout direction, so a view must
        // already be set through setText or setView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            gravity = Gravity.getAbsoluteGravity(gravity,
                    mView.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        mParams.gravity = gravity;
        // A fill gravity gives the window full weight so it stretches along that axis.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            mParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            mParams.verticalWeight = 1.0f;
        }
        mParams.y = yOffset;
        mParams.x = xOffset;
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mParams.horizontalMargin = horizontalMargin;
        mParams.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public IToast setText(String text) {
        // Each call inflates a fresh layout and replaces any view set earlier; if inflation yields
        // nothing, the old view stays.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_toast, null);
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_toast);
            textView.setText(text);
            setView(v);
        }
        return this;
    }

    @Override
    public IToast setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public void show() {
        mQueue.offer(this);
        if (mAtomicInteger.get() == 0) {
            mAtomicInteger.incrementAndGet();
            mHandler.post(ACTIVE);
        }
    }

    @Override
    public IToast setText(int resId) {
        return setText(mContext.getResources().getText(resId).toString());
    }
}
