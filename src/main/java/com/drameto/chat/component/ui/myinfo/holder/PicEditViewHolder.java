/*
 * Shows one picture row and reports taps on it. The holder is its own DownloadCallback. loadImage
 * records the URL and then asks FileCache for the file. The two callbacks act only if that URL is
 * still the one bound, so a recycled holder never shows an earlier row's picture. ButterKnife
 * binds ivPic in the constructor, so the view is ready before loadImage runs.
 */
package com.drameto.chat.component.ui.myinfo.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.myinfo.adapter.PicEditAdapter;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;

import java.io.File;

public class PicEditViewHolder extends RecyclerView.ViewHolder
                               implements DownloadCallback {

  @Bind(R.id.iv_pic)
  ImageView ivPic;

  private Context context;
  private PicEditAdapter.OnPicClickListener listener;
  private String                   url;

  public PicEditViewHolder(Context context, View itemView, PicEditAdapter.OnPicClickListener listener) {
    super(itemView);
    // Binding must happen before any callback touches ivPic.
    ButterKnife.bind(this, itemView);
    this.context  = context;
    this.listener = listener;
  }

  public void loadImage(String url) {
    // The URL must be stored before the request starts, because a callback that answers
    // immediately is checked against this field.
    this.url = url;
    FileCache.getInstance().getFile(url, this);
  }

  /**
   * A late answer for a URL the holder is no longer bound to is ignored.
   */
  @Override
  public void onSucceeded(String url, File file) {
    if (!TextUtils.equals(url, this.url)) return;
    ImageLoader.loadImage(context, file, ivPic);
  }

  @Override
  public void onFailed(String url) {
    // The same staleness check as in onSucceeded: only the bound URL may put in the default image.
    if (!TextUtils.equals(url, this.url)) return;
    ivPic.setImageResource(R.drawable.ic_img_default);
  }

  @OnClick(R.id.iv_pic)
  protected void onViewClick(View view) {
    // Only clicks on iv_pic are reported. With no listener, taps are ignored.
    if (view.getId() != R.id.iv_pic) return;
    if (listener == null) return;
    // Reports the URL that is bound right now, which can be null if loadImage was never called.
    listener.onPicClick(url);
  }
}
