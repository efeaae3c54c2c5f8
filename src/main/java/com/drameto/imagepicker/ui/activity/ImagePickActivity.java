/*
 * Opens the system picker for one image on a fresh start and copies the chosen content into a
 * cache file. In crop mode it passes the file path to the crop screen and finishes at once.
 * Otherwise it stores a one-item list in the shared ImagePicker and opens the preview for a
 * result. A RESULT_OK preview has the picker deliver the selection. A cancelled pick, a missing
 * Uri or a failed copy just finishes this activity.
 */
package com.drameto.imagepicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 * No screen of its own: opens the system picker, copies the chosen picture to a local file, then
 * goes on to the crop page (crop mode) or the preview, which delivers the result.
 */
public class ImagePickActivity extends Activity {
    private static final int REQ_PICK = 1;
    private static final int REQ_PREVIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the earlier picker request is still out and
        // its answer arrives in onActivityResult, so asking here again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // CATEGORY_OPENABLE keeps to content that openInputStream can read, which copyToFile
            // needs.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQ_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker picker = ImagePicker.getInstance();
        if (requestCode == REQ_PICK) {
            String path = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                path = copyToFile(data.getData());
            }
            // A null path covers a cancel, a result without a Uri and a copy that failed.
            if (path == null) {
                finish();
                return;
            }
            if (picker.isCropMode()) {
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("key_pic_path", path);
                startActivity(intent);
                // The crop screen takes over from here, so this activity ends now; the preview
                // branch instead stays alive to receive REQ_PREVIEW.
                finish();
            } else {
                List<ImageItem> items = new ArrayList<>();
                items.add(new ImageItem(path));
                picker.setImageItems(items);
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                // Index 0 is the single item just stored in the picker.
                intent.putExtra("key_pic_selected", 0);
                startActivityForResult(intent, REQ_PREVIEW);
            }
        } else if (requestCode == REQ_PREVIEW) {
            if (resultCode == RESULT_OK) {
                picker.deliverSelectedImages();
            }
            // Any preview result ends this activity, a cancel included.
            finish();
        }
    }

    /**
     * Copies to the cache folder; the file's path, or null when it cannot be read.
     */
    private String copyToFile(Uri uri) {
        // The timestamp gives each pick its own file name; the .jpg suffix is fixed whatever type
        // was picked.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A null stream is treated like a failed read.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is returned only after the whole stream has been copied.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
