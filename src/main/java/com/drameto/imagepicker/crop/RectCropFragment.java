package com.drameto.imagepicker.crop;

import android.view.View;
import android.view.ViewGroup;

/**
 * 矩形裁剪
 * As ImageCropFragment, with a full-width frame 280dp high.
 */
public class RectCropFragment extends ImageCropFragment {

    @Override
    protected void setupFrame(View frame) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(params);
    }
}
