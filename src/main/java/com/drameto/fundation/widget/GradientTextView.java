/*
 * Paints its text with a horizontal two-color gradient that spans the view's measured width.
 */
package com.drameto.fundation.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context) {
        this(context,null,0);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt on every layout so the gradient matches the current width. It runs
        // from x = 0 to the measured width, and CLAMP extends the end colors beyond that range.
        // While the view is not visible, the previous shader stays on the paint.
        if(getVisibility()==VISIBLE){
            LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.parseColor("#F616CB"), Color.parseColor("#00E4F9"), Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
        }
    }
}
