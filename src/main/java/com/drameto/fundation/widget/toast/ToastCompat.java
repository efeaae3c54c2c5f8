/*
 * Picks MIUIToast when FlagUtils.isEnabled() is true and the platform SystemToast otherwise, then
 * forwards every IToast call to that choice. isMiui reports which one was picked.
 */
package com.drameto.fundation.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.util.FlagUtils;

public class ToastCompat implements IToast {
    private IToast mIToast;
    private Context context;

    public boolean isMiui() {
        return isMiui;
    }

    private boolean isMiui;

    /**
     * Passes no text and a duration of -1; on the MIUI path that becomes 0 ms, so a toast shown
     * without a new duration is hidden right after it appears.
     */
    public ToastCompat(Context context) {
        this(context, null, -1);
        this.context = context;
    }

    ToastCompat(Context context, String text, int duration) {
        this.context = context;
        if (FlagUtils.isEnabled()) {
            isMiui = true;
            // Same bottom placement, 64 dp up, as MIUIToast.makeText.
            mIToast = new MIUIToast(context).setText(text).setDuration(duration).setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(context, 64.0F));
        } else {
            isMiui = false;
            mIToast = new SystemToast(context).setText(text).setDuration(duration);
        }
    }

    public static ToastCompat makeText(Context context, String text, int duration) {
        return new ToastCompat(context, text, duration);
    }

    @Override
    public void cancel() {
        mIToast.cancel();
    }

    /**
     * Setters return the wrapped toast, not this wrapper, so further chained calls reach it
     * directly.
     */
    @Override
    public IToast setDuration(long duration) {
        return mIToast.setDuration(duration);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        return mIToast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        return mIToast.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public IToast setText(String text) {
        return mIToast.setText(text);
    }

    @Override
    public IToast setView(View view) {
        return mIToast.setView(view);
    }

    @Override
    public void show() {
        mIToast.show();
    }

    @Override
    public IToast setText(int resId) {
        // Resolves the string here and goes through setText(String).
        return setText(context.getString(resId));
    }
}
