/*
 * Shows one or more images full screen with an animated transition from a view on the calling
 * screen. startPreview and startPreviewList record the source view's screen position and pass the
 * paths, thumbnail, start index and positions as extras. onCreate reads the extras and loads the
 * thumbnail from FileCache through Glide. Whether that load succeeds or fails, onImageReady then
 * builds the pages, plays the enter transition and fades the background and indicator in. Back
 * presses are ignored until that enter animation ends. After that, onBackPressed plays the exit
 * transition and fades everything out.
 */
package com.drameto.chat.component.ui.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drameto.chat.R;
import com.drameto.chat.common.transition.ActivityTransitions;
import com.drameto.chat.common.transition.TransitionOptions;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.component.widget.ViewPagerCompat;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.fundation.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  /**
   * The four extra keys are written by createIntent and read back in onCreate.
   */
  public static final String EXTRA_IMAGE_PATH_LIST = "preview_image_path_list";
  public static final String EXTRA_THUMBNAIL       = "preview_thumbnail";
  public static final String EXTRA_INDEX           = "preview_index";
  public static final String EXTRA_VIEW_ATTRS      = "preview_view_attrs";

  @Bind(R.id.iv_preview_bg)
  protected ImageView       ivBackground;

  @Bind(R.id.vp_image_preview)
  protected ViewPagerCompat viewPagerCompat;

  @Bind(R.id.ll_indicator_image_preview)
  protected LinearLayout    llIndicator;

  /**
   * The requested start page. onBackPressed compares it with the current page, so it is kept
   * unclamped even though showImages clamps its own copy.
   */
  private int                                    index;
  private List<String>                           imagePaths;
  private String                                 thumbnail;
  /**
   * The captured screen positions of the source views. The start methods capture exactly one.
   */
  private ArrayList<TransitionOptions.ViewPosition> viewAttrs;
  private FullImagePagerAdapter              adapter;
  /**
   * Starts as true, so back presses are ignored until the enter animation finishes. It is set to
   * true again on back, so a second press during the exit is ignored.
   */
  private boolean                                animating = true;

  private void showImages(int index, Bitmap image) {
    // With nothing to show, the activity simply finishes.
    if (imagePaths == null || imagePaths.size() == 0) {
      finish();
      return;
    }
    // The start page is clamped into range. For example, with 3 paths an index of 5 becomes 2 and
    // an index of -1 becomes 0. Only this local copy changes.
    if (index < 0) {
      index = 0;
    } else if (index >= imagePaths.size()) {
      index = imagePaths.size() - 1;
    }
    List<View> views = new LinkedList<>();
    LayoutInflater inflater = LayoutInflater.from(this);
    for (int i=0; i<imagePaths.size(); i++) {
      ImageView iv =  (ImageView)inflater.inflate(R.layout.layout_image_preview, null);
      // Only the start page gets the thumbnail bitmap, so the transition shows something before
      // the full image arrives.
      if (i == index && image != null) {
        iv.setImageBitmap(image);
      }
      // Tapping any image closes the preview the same way the back key does.
      iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
      views.add(iv);
      // Each image gets one dot. Enabled marks the selected dot through the selector drawable.
      View indicator = new View(this);
      indicator.setBackgroundResource(R.drawable.selector_indicator);
      indicator.setEnabled(i==index);
      LinearLayout.LayoutParams param =
          new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 10));
      // Dots are 10dp squares with a 10dp gap before every dot except the first.
      if (i != 0) {
        param.leftMargin = DensityUtil.dp2px(this, 10);
      }
      llIndicator.addView(indicator, param);
    }
    adapter = new FullImagePagerAdapter(views, imagePaths);
    // The page listener is attached before the adapter is set and the start page selected, so it
    // is in place for those page changes.
    viewPagerCompat.addOnPageChangeListener(this);
    viewPagerCompat.setAdapter(adapter);
    viewPagerCompat.setCurrentItem(index);
  }

  private void fadeOutChrome() {
    ivBackground.setVisibility(View.VISIBLE);
    // Fades the background to transparent over 300 ms, the same length as the exit transition.
    ivBackground.animate().setDuration(300).alpha(0);
    // The indicator is animated only when there is more than one image. It fades out and slides
    // 30dp down.
    if (imagePaths !=null && imagePaths.size()>1) {
      llIndicator.setVisibility(View.VISIBLE);
      llIndicator.animate().setDuration(300).alpha(0)
          .translationY(DensityUtil.dp2px(this, 30));
    }
  }

  /**
   * Mirrors fadeOutChrome. The background and indicator start transparent, and the indicator
   * starts 30dp low, then both animate in over 300 ms.
   */
  private void fadeInChrome() {
    ivBackground.setVisibility(View.VISIBLE);
    ivBackground.setAlpha(0f);
    ivBackground.animate().setDuration(300).alpha(1.0f);
    if (imagePaths !=null && imagePaths.size()>1) {
      llIndicator.setVisibility(View.VISIBLE);
      llIndicator.setAlpha(0f);
      llIndicator.setTranslationY(DensityUtil.dp2px(this, 30));
      llIndicator.animate().setDuration(300).alpha(1f)
          .translationY(0);
    }
  }

  @Override
  public void onBackPressed() {
    if (animating) return;
    animating = true;

    // If the user paged away from the start page and a position was captured for the current page,
    // the intent's transition options are replaced with that page's position before the exit
    // plays. For example, from startPreviewList the list holds one position, so on page 2 the size
    // check (1 > 2) fails and the extra stays unchanged.
    if (index != viewPagerCompat.getCurrentItem() &&
        viewAttrs != null && viewAttrs.size() > viewPagerCompat.getCurrentItem()) {
      if (getIntent() != null) {
        ArrayList<TransitionOptions.ViewPosition> ats = new ArrayList<>();
        ats.add(viewAttrs.get(viewPagerCompat.getCurrentItem()));
        getIntent().putParcelableArrayListExtra("easy_transition_options", ats);
      }
    }

    ArrayList<View>    list = new ArrayList<>();
    list.add(viewPagerCompat);
    // The exit transition animates only the pager, while fadeOutChrome handles the background and
    // the dots.
    ActivityTransitions.playExitTransition(this, 300, list);
    fadeOutChrome();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      imagePaths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATH_LIST);
      thumbnail  = intent.getStringExtra(EXTRA_THUMBNAIL);
      // If no index extra is present, the preview starts at page 0.
      index      = intent.getIntExtra(EXTRA_INDEX, 0);
      viewAttrs  = intent.getParcelableArrayListExtra(EXTRA_VIEW_ATTRS);
      // The pages are built only after the thumbnail fetch answers, so onImageReady runs once,
      // from success or from either failure path.
      FileCache.getInstance().getFile(thumbnail, new DownloadCallback() {
        @Override
        public void onSucceeded(String url, File file) {
          // The thumbnail is decoded to a bitmap, skipping Glide's memory cache, and handed to
          // onImageReady together with the unclamped index.
          Glide.with(ImagePreviewActivity.this).load(file).asBitmap().skipMemoryCache(true)
              .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                  onImageReady(index, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                  super.onLoadFailed(e, errorDrawable);
                  // A decode failure still opens the preview, just without a placeholder bitmap.
                  onImageReady(index, null);
                }
              });
        }

        @Override
        public void onFailed(String url) {
          onImageReady(index, null);
        }
      });
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_image_preview;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Enables only the dot at the selected position, which highlights it.
    for (int i=0; i< llIndicator.getChildCount(); i++) {
      llIndicator.getChildAt(i).setEnabled(i == position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private void onImageReady(int index, Bitmap image) {
    // The pages must exist before the enter transition starts, because the transition animates the
    // pager.
    showImages(index, image);
    ArrayList<View> views = new ArrayList<>();
    views.add(viewPagerCompat);
    ActivityTransitions.playEnterTransition(this, 300, views,
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // This is the only place back presses are unblocked.
            animating = false;
          }
        });
    fadeInChrome();
  }

  private static Intent createIntent(Context context,
      ArrayList<String> imagePathList,
      String thumbnail, int index,
      ArrayList<TransitionOptions.ViewPosition> viewAttrs) {
    // Paths and positions travel as ArrayLists because the list extras require that type.
    Intent intent = new Intent(context, ImagePreviewActivity.class);
    intent.putStringArrayListExtra(EXTRA_IMAGE_PATH_LIST, imagePathList);
    intent.putExtra(EXTRA_THUMBNAIL, thumbnail);
    intent.putExtra(EXTRA_INDEX, index);
    intent.putParcelableArrayListExtra(EXTRA_VIEW_ATTRS, viewAttrs);
    return intent;
  }

  public static void startPreview(View view, String imagePath) {
    // Two options are built from the same view. The single-view one drives the start transition,
    // and the array one supplies the captured positions placed in the extra.
    View[] views = {view};
    // The view's context is cast to Activity, so the view must belong to an Activity.
    TransitionOptions to = TransitionOptions.create((Activity) view.getContext(), view);
    TransitionOptions toList = TransitionOptions.create((Activity) view.getContext(), views);
    toList.capturePositions();
    ArrayList<String> imagePathList = new ArrayList<>();
    imagePathList.add(imagePath);
    // For a single image, the path doubles as the thumbnail and the start index is 0.
    ActivityTransitions.startWithTransition(
        createIntent(view.getContext(), imagePathList, imagePath, 0, toList.getPositions()), to);
    ((Activity) view.getContext()).overridePendingTransition(0, 0);
  }

  /**
   * Like startPreview but for a list. It always opens at index 0 with the given thumbnail, and the
   * list is copied into an ArrayList for the extra.
   */
  public static void startPreviewList(View view,
      List<String> imagePathList,
      String thumbnail) {
    View[] views = {view};
    TransitionOptions to = TransitionOptions.create((Activity) view.getContext(), view);
    TransitionOptions toList = TransitionOptions.create((Activity) view.getContext(), views);
    toList.capturePositions();
    ArrayList<String> pathList = new ArrayList<>();
    pathList.addAll(imagePathList);
    ActivityTransitions.startWithTransition(
        createIntent(view.getContext(), pathList, thumbnail, 0, toList.getPositions()), to);
    ((Activity) view.getContext()).overridePendingTransition(0, 0);
  }
}
