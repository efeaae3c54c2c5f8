/*
 * Binds six TextViews of the relationship-state and marriage-plan picker into the fragment's
 * fields, and routes a click on any of them to the fragment's single onViewClick handler. unbind
 * later clears the same six fields.
 */
package com.drameto.chat.component.ui.infopicker;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drameto.chat.R;

/**
 * Typed on any subclass of the fragment, so one binder serves them all. It writes the fields
 * directly, so they must stay non-private in the fragment.
 */
public class AffectiveMarryPlanPickerFragment$$ViewBinder<T extends AffectiveMarryPlanPickerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each block repeats three steps: look up a required view by id, cast it into the matching
        // field, then attach a click listener. The quoted string names the field and method for
        // the lookup's error message.
        view = finder.findRequiredView(source, R.id.tv_single, "field 'tvSingle' and method 'onViewClick'");
        target.tvSingle = finder.castView(view, R.id.tv_single, "field 'tvSingle'");
        // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six listeners call the same handler, and the fragment tells them apart by
                // view id.
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_divorce, "field 'tvDivorce' and method 'onViewClick'");
        target.tvDivorce = finder.castView(view, R.id.tv_divorce, "field 'tvDivorce'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The field tvThreeYears pairs with the id tv_in_three_years. Binding goes by id, so a
        // rename on either side must keep the pair in step.
        view = finder.findRequiredView(source, R.id.tv_in_three_years, "field 'tvThreeYears' and method 'onViewClick'");
        target.tvThreeYears = finder.castView(view, R.id.tv_in_three_years, "field 'tvThreeYears'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_in_one_year, "field 'tvOneYear' and method 'onViewClick'");
        target.tvOneYear = finder.castView(view, R.id.tv_in_one_year, "field 'tvOneYear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_in_two_years, "field 'tvTwoYears' and method 'onViewClick'");
        target.tvTwoYears = finder.castView(view, R.id.tv_in_two_years, "field 'tvTwoYears'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_other_time, "field 'tvOtherTime' and method 'onViewClick'");
        target.tvOtherTime = finder.castView(view, R.id.tv_other_time, "field 'tvOtherTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvSingle = null;
        target.tvDivorce = null;
        target.tvThreeYears = null;
        target.tvOneYear = null;
        target.tvTwoYears = null;
        target.tvOtherTime = null;
    }
}
