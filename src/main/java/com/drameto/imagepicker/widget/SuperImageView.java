/*
 * An ImageView that drives its own Matrix to support drag, pinch zoom, double-tap zoom and
 * two-finger rotation that snaps to right angles when released. Whenever the drawable changes or
 * the view is first sized, the image is scaled to the view width and centred. Each gesture starts
 * from savedMatrix, captured at finger down, and recomputes from it on every move event.
 * ensureMinScale and constrainTranslation then pull the result back so the image never gets
 * narrower than the view and stays inside a 280dp band centred vertically. The mode field carries
 * the gesture state between touch events.
 */
package com.drameto.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drameto.fundation.util.DensityUtil;

public class SuperImageView extends AppCompatImageView {
    /**
     * Intrinsic drawable size; the original* pair starts equal to it but is swapped on a 90° or
     * 270° snap, because the minimum scale is computed from originalWidth.
     */
    float displayWidth;
    float displayHeight;
    float originalWidth;
    float originalHeight;

    float viewWidth;
    float viewHeight;

    /**
     * View height minus 280dp, used only by zoomToPoint.
     */
    private int verticalOffset;

    /**
     * matrix is the live transform; savedMatrix is the snapshot at gesture start, so each move
     * event rebuilds the transform from it instead of piling up small changes.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    static final int MODE_ROTATE = 3;
    static final int MODE_POINTER_DOWN = 4;
    int mode = MODE_NONE;

    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Position and time of the last tap, used to detect a double tap.
     */
    PointF lastClickPoint = new PointF();
    long lastClickTime = 0;

    /**
     * Rotation in radians, ranging from 0 to 2π during a rotate gesture; reset to 0 when a rotate
     * gesture is recognised.
     */
    double imageRotation = 0;

    /**
     * Finger spacing when the second finger went down; it is the denominator of the zoom factor.
     */
    float oldDistance = 1f;

    private static final float BASE_MAX_SCALE = 4f;

    /**
     * fitInitialImage raises this to 2.25 × 4 = 9, an absolute scale rather than a factor.
     */
    float maxScale = BASE_MAX_SCALE;

    /**
     * Nothing in this class assigns it, so it stays 0; only zoomToPoint reads it.
     */
    private int horizontalPadding = 0;

    public SuperImageView(Context context) {
        super(context);
        setupScaleType();
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScaleType();
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScaleType();
    }

    /**
     * The horizontal shift (viewWidth - width)/2 is added to the current position without
     * subtracting rect.left, while the vertical shift puts the top at (viewHeight - height)/2.
     * From fitInitialImage the image is already exactly view-wide at left 0, so X moves by 0.
     */
    private void centerImage() {
        // center vertically in view
        RectF rect = new RectF(0, 0, displayWidth, displayHeight);
        matrix.mapRect(rect);
        float height = rect.height();
        float width = rect.width();

        float deltaY;
        float deltaX;
        deltaX = (viewWidth - width) / 2;
        deltaY = (viewHeight - height) / 2 - rect.top;
        matrix.postTranslate(deltaX, deltaY);
    }

    private void ensureMinScale() {
        // ensure scale isn't smaller than necessary to fit view
        float[] v = new float[9];
        matrix.getValues(v);
        // |scaleX| + |skewX| equals the true scale when the rotation is a multiple of 90°, since
        // one of the two terms is then zero.
        float scale = Math.abs(v[Matrix.MSCALE_X]) + Math.abs(v[Matrix.MSKEW_X]);
        // The image may never be narrower than the view: a 1080px view showing a 2160px-wide image
        // gives a minimum scale of 0.5.
        float minScale = viewWidth / originalWidth;
        if (scale < minScale) {
            // A positive scale is enlarged by multiplying the four linear entries by k, which
            // keeps the rotation and translation. A zero scale, as set by fitInitialImage, is
            // replaced by a plain setScale that also resets the translation.
            if (scale > 0.0f) {
                double k = minScale / scale;
                v[Matrix.MSCALE_X] *= k;
                v[Matrix.MSKEW_Y] *= k;
                v[Matrix.MSKEW_X] *= k;
                v[Matrix.MSCALE_Y] *= k;
                matrix.setValues(v);
            } else
                matrix.setScale(minScale, minScale);
        }
    }

    private void constrainTranslation() {
        // ensure translation isn't too far
        RectF r = new RectF(0, 0, displayWidth, displayHeight);
        matrix.mapRect(r);
        float h = r.height();
        float w = r.width();

        float deltaX = 0;
        float deltaY = 0;

        // Horizontally, an image narrower than the view is centred; otherwise an edge that leaves
        // a gap is pulled back to 0 or to viewWidth.
        if (w < viewWidth) {
            float imgCenterX = (viewWidth - w) / 2;
            deltaX = imgCenterX - r.left;
        } else if (r.left > 0) {
            deltaX = -r.left;
        } else if (r.right < viewWidth) {
            deltaX = viewWidth - r.right;
        }

        // The vertical limits run from showGridHeight/2 to viewHeight - showGridHeight/2, a 280dp
        // band centred in the view. For example, a 1000px view with 280dp = 700px gives
        // showGridHeight 300 and a band from 150 to 850.
        float showGridHeight = viewHeight - DensityUtil.dp2px(getContext(), 280.0F);

        // An image shorter than the band is centred in the whole view. A taller one may not have
        // its top below the band's top or its bottom above the band's bottom.
        if (h < viewHeight - showGridHeight) {
            float imgCenterY = (viewHeight - h) / 2;
            deltaY = imgCenterY - r.top;
        } else if (r.top > showGridHeight / 2) {
            deltaY = -r.top + showGridHeight / 2;
        } else if (r.bottom < viewHeight - showGridHeight / 2) {
            deltaY = viewHeight - r.bottom - showGridHeight / 2;
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    private void setupScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    private void fitInitialImage() {
        // Both the view size and the drawable size are needed, so this is called from
        // onSizeChanged and from updateDrawableSize, and only the later of the two calls does the
        // work.
        if (viewWidth <= 0 || viewHeight <= 0)
            return;
        if (displayWidth <= 0 || displayHeight <= 0)
            return;

        mode = MODE_NONE;
        // ensureMinScale sees a scale of 0 here and resets the matrix to exactly
        // viewWidth/originalWidth.
        matrix.setScale(0, 0); // zero scale, so the minimum fitting scale is applied next
        ensureMinScale();
        constrainTranslation();
        centerImage();
        maxScale = 2.25f * BASE_MAX_SCALE;
        setImageMatrix(matrix);
    }

    /**
     * Returns how much further the image may grow from the current matrix. For example, a current
     * scale of 0.5 with maxScale 9 gives a factor of 18. During a zoom the matrix has just been
     * reset to savedMatrix, so the limit is relative to the scale at gesture start.
     */
    private float getZoomLimit() {
        float[] v = new float[9];
        matrix.getValues(v);
        float scale = Math.abs(v[Matrix.MSCALE_X]) + Math.abs(v[Matrix.MSKEW_X]);
        float minScale = viewWidth / originalWidth;
        float maxLimitScale = Math.max(minScale, maxScale);
        return maxLimitScale / scale;
    }

    private void updateDrawableSize() {
        Drawable d = getDrawable();

        if (d == null) {
            // nothing to set
            return;
        }

        // getIntrinsicWidth is -1 for drawables with no intrinsic size; fitInitialImage then
        // returns early and the matrix is left unchanged.
        displayWidth = originalWidth = d.getIntrinsicWidth();
        displayHeight = originalHeight = d.getIntrinsicHeight();
        fitInitialImage();
    }

    public double getImageRotation() {
        return imageRotation;
    }

    /**
     * Gives the drawable's current on-screen bounds; it needs a drawable to be set, since
     * getDrawable() is dereferenced directly.
     */
    public RectF getMatrixRect() {
        RectF rect = new RectF(0, 0, 0, 0);
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /*
     * Events
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Same 280dp subtraction that constrainTranslation uses for its band.
        verticalOffset = h - DensityUtil.dp2px(getContext(), 280.0F);


        // view reset initialization
        if (oldw == 0) {
            // A first sizing (old width 0) fits the image from scratch; later size changes keep
            // the current zoom and pan and only re-clamp them.
            fitInitialImage();
            return;
        }

        // resize ensure we fit the image
        ensureMinScale();
        constrainTranslation();
        setImageMatrix(matrix);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two fingers take part; a third pointer is ignored.
                if (event.getActionIndex() > 1)
                    return true;
                oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                // Fingers closer than 10px do not start a two-finger gesture, which also keeps
                // oldDistance away from near-zero values that would make zoom factors explode.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(0), event.getY(0));
                    // startPoint holds finger 0 and lastPoint holds finger 1; the gesture stays
                    // undecided (MODE_POINTER_DOWN) until movement classifies it.
                    lastPoint.set(event.getX(1),event.getY(1));
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = MODE_POINTER_DOWN;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // ACTION_POINTER_UP also ends the gesture, and mode is reset below, so the finger
                // left on screen does not start dragging.
                if (mode == MODE_DRAG) {
                    // click and double-click
                    if (distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint.y) < 50.0f) {
                        // A tap moves less than 50px. A second tap within 500ms and within 50px of
                        // the previous one zooms, and lastClickTime is cleared so a third tap
                        // starts a new sequence.
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < 500 &&
                                distance(startPoint.x, startPoint.y, lastClickPoint.x, lastClickPoint.y) < 50.0f) {
                            // Double-click
                            zoomToPoint(startPoint.x, startPoint.y);
                            lastClickTime = 0;
                        } else
                            lastClickTime = clickTime;
                        lastClickPoint.set(startPoint);
                    }
                } else if (mode == MODE_ROTATE) {
                    // rotate to the closest right angle
                    int angle = (int) Math.floor((imageRotation + Math.PI / 4) / (Math.PI / 2));
                    if (angle == 4)
                        angle = 0;

                    // The snap is applied to the gesture-start snapshot, so the free rotation
                    // shown during the move is replaced.
                    matrix.set(savedMatrix);
                    matrix.postRotate(90 * angle, midPoint.x, midPoint.y);
                    if (angle == 1 || angle == 3) {
                        // swap width and height
                        float temp = originalWidth;
                        originalWidth = originalHeight;
                        originalHeight = temp;
                        // After the swap, the minimum scale is computed from the width the rotated
                        // image now has.
                        ensureMinScale();
                    }
                    constrainTranslation();
                    setImageMatrix(matrix);
                }
                mode = MODE_NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_POINTER_DOWN) {
                    // determine the gesture type
                    PointF newPoint = new PointF(event.getX(1) - event.getX(0) + startPoint.x, event.getY(1) - event.getY(0) + startPoint.y);
                    double newLen = distance(lastPoint.x, lastPoint.y, newPoint.x, newPoint.y);      // newPoint -> lastPoint
                    double oldLen = distance(startPoint.x, startPoint.y, newPoint.x, newPoint.y);    // oldPoint -> newPoint
                    double midLen = distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint.y);  // oldPoint -> lastPoint
                    // Once that point has moved at least 10px, the law of cosines gives the angle
                    // at lastPoint between its movement and the original finger line. Movement
                    // roughly across the line (45° to 135°) is a rotation; movement along it is a
                    // zoom.
                    if (newLen >= 10) {
                        double cosB = (newLen * newLen + midLen * midLen - oldLen * oldLen) / (2 * newLen * midLen);
                        double angleB = Math.acos(cosB);
                        double quarterPi = Math.PI / 4;

                        if (angleB > quarterPi && angleB < 3 * quarterPi) {
                            // rotate gesture
                            mode = MODE_ROTATE;
                            imageRotation = 0;
                        }
                        else {
                            // zoom gesture
                            mode = MODE_ZOOM;
                        }
                    }
                }

                // A drag always translates savedMatrix by the total distance from startPoint;
                // lastPoint is updated so that the tap check on release sees how far the finger
                // went.
                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);
                    lastPoint.set(event.getX(), event.getY());
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                    constrainTranslation();
                    setImageMatrix(matrix);
                } else if (mode == MODE_ZOOM) {
                    float distNew = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                    if (distNew > 10f) {
                        matrix.set(savedMatrix);
                        // The factor is the current spacing divided by the starting spacing, so
                        // 200px growing to 300px gives 1.5, capped by getZoomLimit.
                        float scale = distNew / oldDistance;
                        scale = Math.min(scale, getZoomLimit());
                        // A zero factor would collapse the matrix, so that event is dropped.
                        if (scale == 0.0f)
                            return true;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        ensureMinScale();
                        constrainTranslation();
                        setImageMatrix(matrix);
                    }
                } else if (mode == MODE_ROTATE) {
                    PointF newPoint = new PointF(event.getX(1) - event.getX(0) + startPoint.x, event.getY(1) - event.getY(0) + startPoint.y);
                    double newLen = distance(lastPoint.x, lastPoint.y, newPoint.x, newPoint.y);      // newPoint -> lastPoint
                    double oldLen = distance(startPoint.x, startPoint.y, newPoint.x, newPoint.y);    // oldPoint -> newPoint
                    double midLen = distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint.y);  // oldPoint -> lastPoint

                    // Here the angle is at startPoint, between the original finger line and the
                    // line to newPoint, and acos limits it to 0 to π.
                    if (oldLen > 10f) {
                        double cosB = (oldLen * oldLen + midLen * midLen - newLen * newLen) / (2 * oldLen * midLen);
                        double angleB = Math.acos(cosB);
                        // side of the line through startPoint and lastPoint on which newPoint lies
                        double ta = lastPoint.y - startPoint.y;
                        double tb = startPoint.x - lastPoint.x;
                        double tc = lastPoint.x * startPoint.y - startPoint.x * lastPoint.y;
                        // The sign of td tells which side of the line through startPoint and
                        // lastPoint newPoint lies on. One side is mapped to 2π minus the angle,
                        // which extends the range to the full 0 to 2π.
                        double td = ta * newPoint.x + tb * newPoint.y + tc;
                        if (td > 0)
                            angleB = 2 * Math.PI - angleB;

                        imageRotation = angleB;

                        matrix.set(savedMatrix);
                        // The rotation is converted to degrees and applied around the starting
                        // midpoint without clamping; bounds are enforced only when the rotation
                        // snaps on release.
                        matrix.postRotate((float) (imageRotation * 180 / Math.PI), midPoint.x, midPoint.y);
                        setImageMatrix(matrix);
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter refreshes the stored sizes and refits the new image.
        super.setImageBitmap(bm);
        updateDrawableSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateDrawableSize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateDrawableSize();
    }

    /*
     * Helper
     */

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
    private void zoomToPoint(float x, float y) {
        float[] v = new float[9];
        matrix.getValues(v);
        float scale = Math.abs(v[Matrix.MSCALE_X]) + Math.abs(v[Matrix.MSKEW_X]);
        // Here the minimum is the larger of the width fit (less padding on both sides) and a fit
        // of the height into viewHeight - verticalOffset, which is 280dp. For example, a
        // 1080px-wide view, a 2160x1000 image and 280dp = 700px give max(0.5, 0.7) = 0.7.
        float minScale = Math.max(((viewWidth - 2 * horizontalPadding) / originalWidth), ((viewHeight - verticalOffset) / originalHeight));

        // At or within 0.01 of that minimum, the image zooms around the tap point to max(minScale,
        // maxScale), normally 9. Otherwise it returns to the minimum, and only this zoom-out
        // branch re-clamps the translation.
        if (scale <= minScale + 0.01) {
            float factor = Math.max(minScale, maxScale) / scale;
            matrix.postScale(factor, factor, x, y);
        } else {
            float factor = minScale / scale;
            matrix.postScale(factor, factor, x, y);
            constrainTranslation();
        }
        setImageMatrix(matrix);
    }
}
