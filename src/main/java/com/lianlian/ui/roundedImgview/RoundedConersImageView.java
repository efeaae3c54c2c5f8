/*
 * Clips each draw to a rounded rectangle covering the whole view, so the picture shows rounded
 * corners.
 */
package com.lianlian.ui.roundedImgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (8dp).
 */
public class RoundedConersImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundedConersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 24px at density 3.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw, so a size change is picked up; the reused fields avoid allocating
        // in onDraw.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
