/*
 * Shows toasts from any caller by posting work to a Handler created in init. Most messages go
 * through one shared ToastCompat. init must run first, on a thread with a looper, because the
 * Handler binds to the caller's looper. When the shared toast reports isMiui(), each message gets
 * a new toast instead. showFirstNonEmptyToast picks between two strings and falls back to a
 * failure message.
 */
package com.drameto.fundation.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.drameto.fundation.R;
import com.drameto.fundation.widget.toast.ToastCompat;

/**
 * Toast 工具类
 */
public final class ToastUtils {


    /**
     * Shared toast whose text and duration are overwritten on each show, so a new message replaces
     * the one already on screen.
     */
    private static ToastCompat toast;
    private static Handler handler;

    private ToastUtils() {
    }

    /**
     * 初始化，最好在 Application 中调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // A second call does nothing, so the first context and looper stay in use.
        if (toast == null) {
            handler = new Handler();
            toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context context, @StringRes int resId) {
        postToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        postToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, Object message) {
        postToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, Object message) {
        postToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 确保 Toast 已初始化
     */
    private static void ensureInitialized() {
        if (toast == null) {
            throw new IllegalStateException("you must call ToastUtil.init(context) first");
        }
    }

    /**
     * 通过 Handler 异步显示 Toast
     */
    private static void postToast(final Context context, @StringRes final int resId, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                // When isMiui() is true, a new toast is made from the resolved text instead of
                // updating the shared one.
                if (toast.isMiui()) {
                    ToastCompat.makeText(context, context.getText(resId).toString(), duration).show();
                } else {
                    // On this path, resource ids of 0 or below are ignored.
                    if (resId > 0) {
                        toast.setText(resId);
                        toast.setDuration(duration);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * 通过 Handler 异步显示 Toast
     */
    private static void postToast(final Context context, final Object message, final int duration) {
        // A null message posts nothing.
        if (message == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                if (toast.isMiui()) {
                    ToastCompat.makeText(context, message.toString(), duration).show();
                } else {
                    toast.setText(message.toString());
                    toast.setDuration(duration);
                    toast.show();
                }
            }
        });
    }

    public static void showToast(final Context context, Object message) {
        // A null object becomes a null string, which ends in the failure toast.
        showToast(context, message == null ? null : message.toString());
    }

    public static void showToast(final Context context, String message) {
        showFirstNonEmptyToast(context, message, null);
    }

    public static void showFirstNonEmptyToast(final Context context,
                                              final String firstMsg,
                                              final String secondMsg) {
        // The choice runs on the handler, and showShortToast posts again, so the toast appears one
        // turn later. For example, a firstMsg of "" and a secondMsg of "Saved" show "Saved", and
        // two empty messages show toast_action_failure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean hasMessage = false;
                if (!TextUtils.isEmpty(firstMsg)) {
                    hasMessage = true;
                    showShortToast(context, firstMsg);
                } else if (!TextUtils.isEmpty(secondMsg)) {
                    hasMessage = true;
                    showShortToast(context, secondMsg);
                }

                if (!hasMessage) {
                    showShortToast(context, R.string.toast_action_failure);
                }
            }
        });
    }
}
