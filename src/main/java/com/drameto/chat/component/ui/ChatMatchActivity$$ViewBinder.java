/*
 * Binds ChatMatchActivity's views after the base toolbar binder has run. It looks up the head
 * image and nickname views, casts them into the activity's fields, and sends debounced clicks on
 * the say-hello view to onViewClick. unbind clears those two fields after the base unbind.
 */
package com.drameto.chat.component.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity$$ViewBinder;

public class ChatMatchActivity$$ViewBinder<T extends ChatMatchActivity> extends BaseToolBarActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binding runs first, so the toolbar parts are bound before this activity's own
        // views.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.iv_night_user_head, "field 'ivUserHead'");
        target.ivUserHead = finder.castView(view, R.id.iv_night_user_head, "field 'ivUserHead'");
        view = finder.findRequiredView(source, R.id.tv_night_user_nick, "field 'tvUserNick'");
        target.tvUserNick = finder.castView(view, R.id.tv_night_user_nick, "field 'tvUserNick'");
        // The say-hello view is required but not kept in a field; only its click listener is
        // attached.
        view = finder.findRequiredView(source, R.id.iv_say_hello, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.ivUserHead = null;
        target.tvUserNick = null;
    }
}
