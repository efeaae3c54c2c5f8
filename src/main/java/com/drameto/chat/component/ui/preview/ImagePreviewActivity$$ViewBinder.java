/*
 * Connects ImagePreviewActivity's three views for ButterKnife. bind looks up the background, pager
 * and indicator row by ID, casts each one to its field's type and stores it. unbind sets all three
 * fields back to null.
 */
package com.drameto.chat.component.ui.preview;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class ImagePreviewActivity$$ViewBinder<T extends ImagePreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails if the ID is absent from the layout. castView then casts the view to
    // the field's declared type, and the quoted field name is used only in error messages.
    target.ivBackground = finder.castView(finder.findRequiredView(source, R.id.iv_preview_bg, "field 'ivBackground'"), R.id.iv_preview_bg, "field 'ivBackground'");
    target.viewPagerCompat = finder.castView(finder.findRequiredView(source, R.id.vp_image_preview, "field 'viewPagerCompat'"), R.id.vp_image_preview, "field 'viewPagerCompat'");
    target.llIndicator = finder.castView(finder.findRequiredView(source, R.id.ll_indicator_image_preview, "field 'llIndicator'"), R.id.ll_indicator_image_preview, "field 'llIndicator'");
  }

  @Override
  public void unbind(T target) {
    target.ivBackground = null;
    target.viewPagerCompat = null;
    target.llIndicator = null;
  }
}
