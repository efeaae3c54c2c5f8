/*
 * Wires a VoiceFromViewHolder to its inflated layout. bind looks up each view by id and stores it
 * in the holder's fields. Taps on the avatar and on the voice bubble container both go to the
 * holder's onViewClick, which tells them apart by view id. unbind clears the four field
 * references, but the click listeners stay on the views.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class VoiceFromViewHolder$$ViewBinder<T extends VoiceFromViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, so every id
        // looked up here must exist in the received-voice layout.
        target.tvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'"), R.id.tv_chat_time, "field 'tvTime'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_chat_head, "field 'ivHead' and method 'onViewClick'");
        target.ivHead = finder.castView(view, R.id.iv_chat_head, "field 'ivHead'");
        // The debouncing listener drops taps that arrive before the previous tap has been handled,
        // so one quick double tap reaches onViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvVoiceTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_voice_time, "field 'tvVoiceTime'"), R.id.tv_voice_time, "field 'tvVoiceTime'");
        target.vUnread = (View) finder.findRequiredView(source, R.id.v_chat_voice_from_unread, "field 'vUnread'");
        // The bubble container has no field and is looked up only to attach the play/pause
        // handler.
        view = (View) finder.findRequiredView(source, R.id.ll_chat_voice_from, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvTime = null;
        target.ivHead = null;
        target.tvVoiceTime = null;
        target.vUnread = null;
    }
}
