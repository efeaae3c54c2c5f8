/*
 * ButterKnife binder for ApplyViewHolder. bind finds the time and title TextViews under source and
 * stores them in the holder, then wires both the cancel and confirm views to the holder's
 * onViewClick. unbind clears the two fields but leaves the click listeners on the views.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

/**
 * ApplyViewHolder$$ViewBinder
 */
public class ApplyViewHolder$$ViewBinder<T extends ApplyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent, and its message uses the quoted
        // description. castView then casts the view to the field's type.
        target.tvTime = finder.castView((View) finder
                        .findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'"),
                R.id.tv_chat_time, "field 'tvTime'"
        );
        target.tvTitle = finder.castView((View) finder
                        .findRequiredView(source, R.id.tv_chat_apply_title, "field 'tvTitle'"),
                R.id.tv_chat_apply_title, "field 'tvTitle'"
        );
        ((View) finder.findRequiredView(source, R.id.tv_chat_apply_cancel, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    // DebouncingOnClickListener ignores further clicks until a runnable it posts
                    // re-enables it, so a quick double tap reaches onViewClick once.
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.tv_chat_apply_sure, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                });
    }

    /**
     * Only the field references are dropped. The listeners set in bind stay attached to their
     * views.
     */
    @Override
    public void unbind(T target) {
        target.tvTime = null;
        target.tvTitle = null;
    }
}
