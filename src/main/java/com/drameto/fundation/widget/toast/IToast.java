/*
 * Common toast contract: setters configure text, view, duration, position and margins and return a
 * toast for chaining; show() displays it and cancel() withdraws it.
 */
package com.drameto.fundation.widget.toast;

import android.view.View;

public interface IToast {
    void cancel();

    IToast setDuration(long duration);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setMargin(float horizontalMargin, float verticalMargin);

    IToast setText(int resId);

    IToast setText(String text);

    IToast setView(View view);

    void show();
}
