/*
 * Wraps one platform Toast and passes each setter straight to it, leaving display, queueing and
 * timing to the system.
 */
package com.drameto.fundation.widget.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements IToast {
    private Context mContext;
    private Toast mToast;

    /**
     * Starts with empty text and a short duration, which makeText and the setters overwrite.
     */
    public SystemToast(Context context) {
        mContext = context;
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    public static IToast makeText(Context context, String text, long duration) {
        return new SystemToast(context).setText(text).setDuration(duration);
    }

    @Override
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public IToast setDuration(long duration) {
        // The value is narrowed to int and handed on unchanged; the platform reads it as a length
        // constant, not as milliseconds the way MIUIToast does.
        mToast.setDuration((int) duration);
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public IToast setText(String text) {
        mToast.setText(text);
        return this;
    }

    @Override
    public IToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    @Override
    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    @Override
    public IToast setText(int resId) {
        // Resolves the resource to a string and goes through setText(String).
        return setText(mContext.getResources().getText(resId).toString());
    }
}
