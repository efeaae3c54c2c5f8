/*
 * Puts a RectCropFragment for the "key_pic_path" extra into the container. "Complete" asks the
 * fragment for a cropped bitmap using ImagePicker's cropSetting, finishes the activity and
 * delivers the bitmap through deliverCroppedBitmap with index 0; "cancel" goes through
 * onBackPressed and delivers nothing.
 */
package com.drameto.imagepicker.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.R;
import com.drameto.imagepicker.crop.RectCropFragment;

public class ImageRectCropActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView completeView, cancelView;
    private RectCropFragment cropFragment;
    private String picPath;

    /**
     * Uses findViewById, so it must run after setContentView.
     */
    private void initViews() {
        completeView = (TextView) findViewById(R.id.tv_complete);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_complete) {
            // The bitmap is taken before finish() so the fragment is still attached; delivery then
            // follows with index 0.
            Bitmap croppedBitmap = cropFragment.getCroppedBitmap(ImagePicker.getInstance().cropSetting);
            finish();
            ImagePicker.getInstance().deliverCroppedBitmap(croppedBitmap, 0);
        } else if (id == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rect_crop);
        // The layout must be inflated first, since initViews looks up views inside it.
        initViews();
        picPath = getIntent().getStringExtra("key_pic_path");
        cropFragment = new RectCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_pic_path", picPath);
        cropFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, cropFragment)
                .commit();
    }
}
