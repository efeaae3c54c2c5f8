/*
 * Static helpers that put text into a TextView and tie its visibility, or a fallback string, to
 * whether that text is empty. Each returns at once when the view is null.
 */
package com.drameto.chat.common;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Null or zero-length text sets the view to GONE, so it takes no layout space; any other text
     * makes it VISIBLE again before setting it, which undoes an earlier hide.
     */
    public static void setSpannedTextOrHide(TextView view, Spanned text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public static void setTextOrHide(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Appends instead of replacing, so text already in the view, such as a label, is kept; null or
     * empty text appends the literal "N/A".
     */
    public static void appendTextOrNA(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.append("N/A");
        } else {
            view.append(text);
        }
    }

}
