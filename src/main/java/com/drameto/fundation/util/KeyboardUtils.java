/*
 * Tracks whether the soft keyboard is showing, and opens or closes it through the input method
 * service. A caller registers a window and a listener. Each global layout pass of that window's
 * decor view then measures the space hidden below the visible display frame and reports open or
 * closed. The show and hide helpers act on a view or a window token. The static overloads build a
 * new instance per call just to reach the service. hideSoftInputFromActivity also uses reflection
 * to clear the view references the input method manager holds.
 */
package com.drameto.fundation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Callbacks run on every layout pass, not only when the state changes, so a listener can
     * receive the same state several times in a row.
     */
    public interface KeyboardStateListener {

        /**
         * 键盘打开
         */
        void onKeyboardOpened();

        /**
         * 键盘关闭
         */
        void onKeyboardClosed();
    }
    /**
     * Delay in milliseconds before showSoftInput requests focus and shows the keyboard.
     */
    private static final int SHOW_DELAY_MS = 200;
    /**
     * 键盘高度阀值
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD = 100;

    private KeyboardStateListener listener;
    private InputMethodManager inputMethodManager;
    /**
     * register 注册的 window 对象
     */
    private Window window;

    private KeyboardUtils(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each call returns a new object, so unregister must be called on the same instance that was
     * passed to register, or the layout listener stays attached.
     */
    public static KeyboardUtils getInstance(Context context) {
        return new KeyboardUtils(context);
    }

    /**
     * 注册键盘状态监听
     * @param window window 对象
     * @param listener 监听对象
     */
    public void register(Window window, KeyboardStateListener listener) {
        // A null argument leaves the instance unregistered, and onGlobalLayout then returns early.
        if (window == null || listener == null) {
            return;
        }
        this.window = window;
        this.listener = listener;
        window.getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        if (window != null) {
            View decorView = window.getDecorView();
            // Below API 16 only the older removal method name exists; both branches remove this
            // same listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
            } else {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (window == null || listener == null) {
            return;
        }
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // This is the height hidden below the visible frame, less a navigation bar there. For
        // example, a root of 1920 px with a frame bottom of 1200 gives 720, which counts as open.
        int keyboardHeight = decorView.getRootView().getHeight() - rect.bottom;
        // On API 23 and up the stable bottom inset is subtracted so a navigation bar is not
        // counted as keyboard; for example, a root of 1920, a frame bottom of 1776 and an inset of
        // 144 give 0, which reports closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && decorView.getRootWindowInsets() != null) {
            keyboardHeight -= decorView.getRootWindowInsets().getStableInsetBottom();
        }
        // Heights from 1 to 100 px fire neither callback, so a small strip at the bottom does not
        // flip the state.
        if (keyboardHeight > KEYBOARD_HEIGHT_THRESHOLD) {
            listener.onKeyboardOpened();
        }
        // Below 0 when the navigation bar is hidden.
        if (keyboardHeight <= 0) {
            listener.onKeyboardClosed();
        }
    }

    /**
     * 打开键盘
     */
    public void showSoftInput(final View view) {
        if (null != view) {
            // Focus and show run later on the view's message queue, after SHOW_DELAY_MS;
            // SHOW_IMPLICIT marks the request as not explicitly made by the user.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    inputMethodManager.showSoftInput(view,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }, SHOW_DELAY_MS);
        }
    }

    /**
     * 打开键盘
     * @param context 上下文
     * @param focusView 焦点视图
     */
    public static void showSoftInput(Context context, View focusView) {
        if (context != null) {
            KeyboardUtils.getInstance(context).showSoftInput(focusView);
        }
    }

    /**
     * 取消焦点，并且关闭键盘
     */
    public void hideSoftInput(View focusView) {
        if (focusView == null) {
            return;
        }
        // Focus is cleared before hiding, so the view does not keep focus once the keyboard is
        // gone.
        focusView.clearFocus();
        hideSoftInput(focusView.getWindowToken());
    }

    /**
     * 关闭键盘
     * @param windowToken 窗口 Token
     */
    public void hideSoftInput(IBinder windowToken) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context != null) {
            KeyboardUtils.getInstance(context).hideSoftInput(view);
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        if (context != null) {
            KeyboardUtils.getInstance(context).hideSoftInput(windowToken);
        }
    }

    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity != null) {
            KeyboardUtils.getInstance(activity).hideSoftInput(
                    activity.getWindow().getDecorView().getWindowToken());
            // After hiding, the input method manager's view references are cleared for this
            // activity.
            fixInputMethodLeak(activity);
        }
    }

    public static void hideSoftInputFromWindow(Window window) {
        if (window != null) {
            KeyboardUtils.getInstance(window.getContext()).hideSoftInput(
                    window.getDecorView().getWindowToken());
        }
    }

    /**
     * Sets to null three private view fields of the input method manager obtained from this
     * context, reading and writing them through reflection.
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm == null) {
                return;
            }

            // All three fields are looked up before any is changed, so if one is missing on the
            // running platform the exception is caught below and none is cleared.
            Field mCurRootView = imm.getClass().getDeclaredField("mCurRootView");
            Field mServedView = imm.getClass().getDeclaredField("mServedView");
            Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView");


            // setAccessible is needed because these fields are private to the platform class.
            if (!mCurRootView.isAccessible()) {
                mCurRootView.setAccessible(true);
            }

            Object mCurRootViewObj = mCurRootView.get(imm);

            if (mCurRootViewObj != null) {
                mCurRootView.set(imm, null);
            }

            if (!mServedView.isAccessible()) {
                mServedView.setAccessible(true);
            }

            Object mServedViewObj = mServedView.get(imm);

            if (mServedViewObj != null) {
                mServedView.set(imm, null);
            }

            if (!mNextServedView.isAccessible()) {
                mNextServedView.setAccessible(true);
            }

            Object mNextServedViewObj = mNextServedView.get(imm);

            if (mNextServedViewObj != null) {
                mNextServedView.set(imm, null);
            }
        } catch (Throwable t) {
            // Any reflection failure is only printed, so the method never throws.
            t.printStackTrace();
        }
    }
}
