/*
 * ButterKnife binder for ImgFromViewHolder. bind stores the time TextView and the avatar and
 * picture ImageViews in the holder. It also makes taps on the avatar and the picture call the
 * holder's onViewClick. unbind nulls all three fields.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

/**
 * ImgFromViewHolder$$ViewBinder
 */
public class ImgFromViewHolder$$ViewBinder<T extends ImgFromViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTime = finder.castView((View) finder
                        .findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'"),
                R.id.tv_chat_time, "field 'tvTime'"
        );
        // One lookup serves both the field and the click binding, so the error text for a missing
        // view names both uses.
        View ivHeadView = finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_chat_head, "field 'ivHead' and method 'onViewClick'"),
                R.id.iv_chat_head
                , "field 'ivHead'"
        );
        // castView returns the view typed as View here, so it is cast to ImageView before being
        // stored.
        target.ivHead = (ImageView) ivHeadView;
        ivHeadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View ivImgView = finder.castView(
                (View) finder.findRequiredView(source, R.id.riv_chat, "field 'ivImg' and method 'onViewClick'"),
                R.id.riv_chat
                , "field 'ivImg'"
        );
        target.ivImg = (ImageView) ivImgView;
        // A DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a quick
        // double tap on the picture fires onViewClick once.
        ivImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    /**
     * The click listeners stay on the views; only the holder's references are cleared.
     */
    @Override
    public void unbind(T target) {
        target.tvTime = null;
        target.ivHead = null;
        target.ivImg = null;
    }
}
