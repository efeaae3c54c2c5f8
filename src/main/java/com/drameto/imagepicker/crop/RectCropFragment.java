package com.drameto.imagepicker.crop;

import android.view.View;
import android.view.ViewGroup;

/**
 * 与 ImageCropFragment 相同，裁剪框为整宽、280dp 高的矩形。
 */
public class RectCropFragment extends ImageCropFragment {

    @Override
    protected void setupFrame(View frame) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(params);
    }
}
