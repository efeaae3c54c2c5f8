/*
 * Wires a VoiceToViewHolder to its inflated layout. bind finds each view by id and stores it in
 * the holder's fields. Taps on the avatar, the failure icon and the voice bubble container all go
 * to onViewClick, which picks an action by view id. unbind clears the five field references, but
 * the click listeners stay on the views.
 */
package com.drameto.chat.component.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

public class VoiceToViewHolder$$ViewBinder<T extends VoiceToViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvTime'"), R.id.tv_chat_time, "field 'tvTime'");
        View view;
        // The avatar view is both a field and a click source, so the single lookup is cast into
        // the field and also given a listener.
        view = (View) finder.findRequiredView(source, R.id.iv_chat_head, "field 'ivHead' and method 'onViewClick'");
        target.ivHead = finder.castView(view, R.id.iv_chat_head, "field 'ivHead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvVoiceTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_voice_time, "field 'tvVoiceTime'"), R.id.tv_voice_time, "field 'tvVoiceTime'");
        // Taps on the failure icon reach onViewClick, which retries the send there.
        view = (View) finder.findRequiredView(source, R.id.iv_chat_fail, "field 'ivFail' and method 'onViewClick'");
        target.ivFail = finder.castView(view, R.id.iv_chat_fail, "field 'ivFail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // pbLoading only needs a field; the sending spinner takes no clicks.
        target.pbLoading = finder.castView((View) finder.findRequiredView(source, R.id.pb_chat_loading, "field 'pbLoading'"), R.id.pb_chat_loading, "field 'pbLoading'");
        // The bubble container is found only to attach the play/pause handler, so unbind has no
        // field to clear for it.
        view = (View) finder.findRequiredView(source, R.id.ll_chat_voice_to, "method 'onViewClick'");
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
        target.ivFail = null;
        target.pbLoading = null;
    }
}
