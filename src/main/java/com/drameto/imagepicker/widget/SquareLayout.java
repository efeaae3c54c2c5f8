/*
 * A RelativeLayout that forces itself and its children into a square whose side equals the width
 * it is offered.
 */
package com.drameto.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for AT_MOST and EXACTLY, and 0
        // when the spec is UNSPECIFIED.
        int widthSize = RelativeLayout.getDefaultSize(0, widthMeasureSpec);
        int heightSize = RelativeLayout.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Passing the EXACTLY width spec as both dimensions makes the final size square: a 300px
        // width measures the layout and its children against 300x300, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
