/*
 * Header view for pull-to-refresh. While the user pulls, onUIPositionChange scales the spinner
 * root up to full size as the pull nears the refresh offset. The refresh-begin callback starts a
 * rotation, completion stops it, and reset shows the spinner with no animation. initViews must
 * find mProgressBar before buildAnimation, which uses it.
 */
package com.drameto.chat.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrUIHandler;
import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.drameto.chat.R;

/**
 * 下拉刷新：自定义header
 */
public class CustomPtrClassicHeader extends FrameLayout implements PtrUIHandler {

    private View mProgressBar;
    private View mProgressBarRoot;
    private Animation mRotateAnim;

    public CustomPtrClassicHeader(Context context) {
        super(context);
        initViews(null);
    }

    public CustomPtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CustomPtrClassicHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void buildAnimation() {
        // The rotation is loaded once here and reused for every refresh.
        mRotateAnim = AnimationUtils.loadAnimation(mProgressBar.getContext(), R.anim.rotate);
        mProgressBar.clearAnimation();
    }

    private void resetView() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.clearAnimation();
    }

    protected void initViews(AttributeSet attrs) {
        // Inflating with this view as the parent attaches the layout directly inside the header.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.header_ptr_classic_rv, this);
        mProgressBarRoot = container.findViewById(R.id.pb_ptr_classic_header_rotate_root);
        mProgressBar = container.findViewById(R.id.pb_ptr_classic_header_rotate_view_progressbar);
        resetView();
        buildAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.startAnimation(mRotateAnim);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.clearAnimation();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int offsetToRefresh = frame.getOffsetToRefresh();
        // Example: with offsetToRefresh 150, a pull of 75 gives scale 0.5 and a pull of 300 is
        // capped at 1. At position 0 the scale is 0, so the spinner cannot be seen.
        final float scale = Math.min(ptrIndicator.getCurrentPosY() * 1.0f / offsetToRefresh, 1f);
        mProgressBarRoot.setScaleX(scale);
        mProgressBarRoot.setScaleY(scale);
    }
}
