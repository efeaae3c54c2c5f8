/*
 * Shows one image from the picker's shared item list, at the index given by the "key_pic_selected"
 * extra (default 0), loaded through GlideImageLoader. Confirming replaces the picker's whole
 * selection with that single item and returns RESULT_OK; cancelling clears the selection and
 * returns RESULT_CANCELED. The activity registers as an ImagePickerListener in onCreate and
 * unregisters in onDestroy.
 */
package com.drameto.imagepicker.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameto.imagepicker.GlideImageLoader;
import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.R;
import com.drameto.imagepicker.bean.ImageItem;

import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener, ImagePicker.ImagePickerListener {

    private TextView sureView, cancelView;
    private ImageView previewView;
    ImagePicker picker;
    private static final String TAG = ImagePreviewActivity.class.getSimpleName();
    List<ImageItem> imageList;
    int position = 0;

    /**
     * Required by ImagePickerListener; change notifications are ignored here.
     */
    @Override
    public void onItemChanged(int position, ImageItem curItem, int maxCount, int curCount) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview_sure) {
            // Clearing first makes the confirmed result a one-item selection, stored under the
            // same index it has in the item list.
            picker.clearSelectedImages();
            picker.addSelectedImage(position, imageList.get(position));
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tv_preview_cancel) {
            // Cancelling also empties the selection, so the caller receives no items along with
            // RESULT_CANCELED.
            picker.clearSelectedImages();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        sureView = (TextView) findViewById(R.id.iv_preview_sure);
        sureView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_preview_cancel);
        cancelView.setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.tiv_preview);
        picker = ImagePicker.getInstance();
        picker.addImagePickerListener(this);

        // The list comes from the singleton, so it must already be filled before this activity
        // starts; the index from the intent must be within its bounds, otherwise get() below
        // throws.
        imageList = ImagePicker.getInstance().getImageItems();
        position = getIntent().getIntExtra("key_pic_selected", 0);

        new GlideImageLoader().loadImage(previewView, imageList.get(position).path, 0);

    }

    @Override
    protected void onDestroy() {
        // Unregistering removes the singleton's reference to this activity before it is destroyed.
        picker.removeImagePickerListener(this);
        super.onDestroy();
    }
}
