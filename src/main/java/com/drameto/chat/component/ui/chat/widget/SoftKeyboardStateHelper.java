/*
 * Infers the soft keyboard's state from layout passes of an activity root view. On each global
 * layout, it compares the root view's height with the visible window frame and treats a gap over
 * 100 px as an open keyboard. Listeners are notified only when the stored open flag changes. On
 * opening, they get the gap as the keyboard height.
 */
package com.drameto.chat.component.ui.chat.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;
    private final View activityRootView;
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * Registers with the view tree observer at construction. The flag passed in is the starting
     * state that later layouts compare against.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // For example, a root height of 1920 with a visible frame from 0 to 1200 gives 720, which
        // is above 100, so the keyboard is reported open with height 720. A gap of exactly 100
        // changes the state in neither direction.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < 100) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Overrides the stored flag without notifying, so the next layout pass compares against this
     * value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    /**
     * Default value is zero (0)
     * @return the last measured keyboard height (in pixels)
     */
    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        // Stored only on opening, so it keeps the last open height after the keyboard closes.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        // Null entries are skipped. Listeners run in the order they were added, on the layout
        // pass's thread.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

}
