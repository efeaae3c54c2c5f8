/*
 * Shows an ImageCropFragment for the picture path passed in the "key_pic_path" intent extra, tints
 * the status bar and sets up a toolbar whose navigation button acts as back. Tapping the confirm
 * image asks the fragment for a cropped bitmap using the picker's shared cropSetting, finishes the
 * activity and passes the bitmap to ImagePicker.deliverCroppedBitmap. onClick depends on onCreate
 * having run, because cropFragment is only created there.
 */
package com.drameto.imagepicker.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.R;
import com.drameto.imagepicker.crop.ImageCropFragment;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView picOkView, showView;
    String picPath;
    ImageCropFragment cropFragment;

    protected void initToolbar() {
        // Errors during toolbar setup are caught and printed so the activity still opens; a layout
        // with no toolbar view is handled by the null check below.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The navigation arrow behaves like the system back key, so the activity
                        // closes without delivering a bitmap.
                        onBackPressed();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pic_ok) {
            // The crop is taken before finish() while the fragment is still attached; finish()
            // only marks the activity to close, so delivery still runs afterwards with index 0.
            Bitmap croppedBitmap = cropFragment.getCroppedBitmap(ImagePicker.getInstance().cropSetting);
            finish();
            ImagePicker.getInstance().deliverCroppedBitmap(croppedBitmap, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        try {
            // 设置沉浸式Toolbar
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
            // The light status bar flag exists from API 23 (M) and asks for dark status bar icons
            // on the tinted bar; older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initToolbar();
        picOkView = (ImageView) findViewById(R.id.iv_pic_ok);
        showView = (ImageView) findViewById(R.id.iv_show);
        picOkView.setOnClickListener(this);

        // A missing extra gives null, which is forwarded unchanged to the fragment under the same
        // key.
        picPath = getIntent().getStringExtra("key_pic_path");
        cropFragment = new ImageCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_pic_path", picPath);
        cropFragment.setArguments(bundle);
        // replace() puts exactly this fragment in the container, so cropFragment always refers to
        // the instance shown on screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, cropFragment).commit();
    }
}
