/*
 * Hides, shows or toggles the soft keyboard through the InputMethodManager taken from a view's
 * context, and does nothing when that service is null.
 */
package com.drameto.chat.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * 隐藏输入法键盘
     *
     * @param v 父级视图
     */
    public static void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding works through the window token, so v can be any view attached to the window.
            // A detached view has no token.
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法键盘
     *
     * @param v 输入框
     */
    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first, because showSoftInput acts on the view that should receive
            // input.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * 自动控制键盘显示还是隐藏
     */
    public static void toggleKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }


}
