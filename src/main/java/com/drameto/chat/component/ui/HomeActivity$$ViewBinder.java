/*
 * Binds HomeActivity's pager, radio group, three tab buttons and unread marker into its public
 * fields, each looked up as a required view. unbind sets the same six fields back to null. This
 * binder implements ViewBinder directly, so there is no base binder to call first.
 */
package com.drameto.chat.component.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_home, "field 'vpHome'");
        target.vpHome = finder.castView(view, R.id.vp_home, "field 'vpHome'");
        view = finder.findRequiredView(source, R.id.rg_home, "field 'rgHome'");
        target.rgHome = finder.castView(view, R.id.rg_home, "field 'rgHome'");
        view = finder.findRequiredView(source, R.id.rb_home_night, "field 'rbHomeNight'");
        target.rbHomeNight = finder.castView(view, R.id.rb_home_night, "field 'rbHomeNight'");
        view = finder.findRequiredView(source, R.id.rb_home_message, "field 'rbHomeMessage'");
        target.rbHomeMessage = finder.castView(view, R.id.rb_home_message, "field 'rbHomeMessage'");
        view = finder.findRequiredView(source, R.id.rb_home_user, "field 'rbHomeUser'");
        target.rbHomeUser = finder.castView(view, R.id.rb_home_user, "field 'rbHomeUser'");
        // The unread marker is stored as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.view_message_unRead, "field 'vMessageUnRead'");
        target.vMessageUnRead = view;
    }

    @Override
    public void unbind(T target) {
        target.vpHome = null;
        target.rgHome = null;
        target.rbHomeNight = null;
        target.rbHomeMessage = null;
        target.rbHomeUser = null;
        target.vMessageUnRead = null;
    }
}
