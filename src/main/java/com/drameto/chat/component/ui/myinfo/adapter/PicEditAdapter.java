/*
 * Binds a list of picture URLs to a RecyclerView for editing. Each row is a PicEditViewHolder,
 * which loads its own image and reports taps through the shared OnPicClickListener.
 */
package com.drameto.chat.component.ui.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.myinfo.holder.PicEditViewHolder;

import java.util.List;

public class PicEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context                                              context;
  private List<String>                                         urls;
  private OnPicClickListener                                   listener;

  public PicEditAdapter(Context context, List<String> urls, OnPicClickListener listener) {
    this.context  = context;
    this.urls     = urls;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return urls.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns PicEditViewHolder, whatever the
    // view type.
    String url = urls.get(position);
    ((PicEditViewHolder)holder).loadImage(url);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_pic_edit, null);
    // Every holder gets the same listener, and each one reports the URL it is currently bound to.
    return new PicEditViewHolder(context, view, listener);
  }

  /**
   * Receives the URL of the picture the user tapped.
   */
  public interface OnPicClickListener {
    void onPicClick(String url);
  }
}
