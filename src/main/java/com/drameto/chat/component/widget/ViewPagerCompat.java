package com.drameto.chat.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the full-screen image preview.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
