package com.drameto.imagepicker.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameto.imagepicker.R;
import com.drameto.imagepicker.widget.SuperImageView;

/**
 * 图片裁剪
 * Crops the picture at "key_pic_path", which can be dragged, zoomed and turned under a centred
 * 280dp square frame.
 */
public class ImageCropFragment extends Fragment {
    /**
     * Longest decoded side in px; larger pictures are scaled down by powers of 2.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private SuperImageView imageView;
    private View frameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_crop, container, false);
        imageView = (SuperImageView) view.findViewById(R.id.iv_crop_image);
        frameView = view.findViewById(R.id.v_crop_frame);
        setupFrame(frameView);
        String path = getArguments() == null ? null : getArguments().getString("key_pic_path");
        Bitmap bitmap = decode(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return view;
    }

    /**
     * Shapes the frame; here the layout's 280dp square stays.
     */
    protected void setupFrame(View frame) {
    }

    /**
     * What the frame shows, as displayed, scaled to cropSetting wide; null before a picture is
     * shown and laid out.
     */
    public Bitmap getCroppedBitmap(int cropSetting) {
        Drawable drawable = imageView.getDrawable();
        int frameWidth = frameView.getWidth();
        int frameHeight = frameView.getHeight();
        if (!(drawable instanceof BitmapDrawable) || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        int width = cropSetting > 0 ? cropSetting : frameWidth;
        float scale = width / (float) frameWidth;
        int height = Math.round(frameHeight * scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        canvas.translate(imageView.getLeft() - frameView.getLeft(), imageView.getTop() - frameView.getTop());
        canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), imageView.getImageMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
