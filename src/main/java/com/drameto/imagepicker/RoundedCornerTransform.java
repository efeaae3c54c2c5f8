/*
 * Glide transformation that redraws each bitmap with rounded corners. The source becomes a shader
 * on a same-size ARGB bitmap, and only a round rectangle is painted, leaving the corners
 * transparent.
 */
package com.drameto.imagepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角变换
 */

public class RoundedCornerTransform extends BitmapTransformation {


    /**
     * Corner radius in pixels, converted once from dp in the constructor.
     */
    private float radius = 0f;

    public RoundedCornerTransform(Context context) {
        this(context, 6);//默认是6dp,如果要自定义弧度,调用带参数的构造方法,自己指定弧度(单位是dp)
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    /**
     * Includes the rounded pixel radius so Glide caches each radius apart; 6 dp at density 2.0
     * gives 12 px and an id ending in 12.
     */
    @Override public String getId() {
        return RoundedCornerTransform.class.getName() + Math.round(radius);
    }


    public RoundedCornerTransform(Context context, int roundRadius) {
        super(context);
        // Uses the system display density; for example, 6 dp at density 3.0 gives 18 px.
        radius = Resources.getSystem().getDisplayMetrics().density * roundRadius;
    }

    /**
     * 用圆角矩形绘制位图
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
        return null;
    }

        // Reuses a pooled bitmap of the same size when Glide has one; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {

            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;

    }

}
