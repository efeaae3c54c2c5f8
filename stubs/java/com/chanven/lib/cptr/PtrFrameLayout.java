/*
 * Moves are applied at once by offsetting header and content, so header callbacks see one position
 * jump for each move. The library instead scrolls the header to its refresh or start position with
 * an animation over a duration and reports each step.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for chanven CommonPullToRefresh's PtrFrameLayout (com.chanven.lib.cptr), which no
 * registry serves. A working pull-to-refresh layout for the members the app calls: it holds a
 * header (setHeaderView) above one content view (its child from the layout file). Pulling the
 * content down when {@link PtrHandler#checkCanDoRefresh} allows it moves header and content; a
 * release past {@link #getOffsetToRefresh()} keeps the header shown and calls
 * {@link PtrHandler#onRefreshBegin}; {@link #refreshComplete()} ends the refresh and moves back.
 * A shorter release moves back at once. Header callbacks go to every {@link PtrUIHandler} added.
 * The app turns load-more off, so the load-more setters keep nothing.
 */
public class PtrFrameLayout extends ViewGroup {
    private final static byte PTR_STATUS_INIT = 1;
    private final static byte PTR_STATUS_PREPARE = 2;
    private final static byte PTR_STATUS_LOADING = 3;
    private final static byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;

    private View mHeaderView;
    private View mContent;
    private int mHeaderHeight;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
    private final Indicator mPtrIndicator = new Indicator();
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mUnderTouch;
    private boolean mPulling;
    private float mLastY;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
    }

    public void setFooterView(ILoadMoreViewFactory factory) {
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    /**
     * Ends a running refresh: the header callbacks get onUIRefreshComplete, the content moves back
     * to the start and the handlers are reset. Does nothing when no refresh is running.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        // Jumps straight back to 0 with a single onUIPositionChange, where the library scrolls
        // back over time; reset follows at once because the position is already 0.
        moveTo(0);
        reset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    /**
     * The content is the child that is not the header (from the layout file, or added in code).
     */
    private void findContent() {
        if (mContent != null && mContent.getParent() == this) {
            return;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, width, 0, height, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (mContent != null) {
            measureChildWithMargins(mContent, width, 0, height, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = mPtrIndicator.getCurrentPosY();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + pos - mHeaderHeight;
            mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + pos;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                mUnderTouch = true;
                mPulling = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE) {
                    return super.dispatchTouchEvent(e);
                }
                boolean pulled = mPtrIndicator.getCurrentPosY() > 0;
                boolean canPull = dy > 0 && (pulled || mPtrHandler == null
                        || mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView));
                if (canPull || (dy < 0 && pulled)) {
                    if (!mPulling) {
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    movePos(dy / RESISTANCE);
                    return true;
                }
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void movePos(float deltaY) {
        int to = Math.max(0, mPtrIndicator.getCurrentPosY() + (int) deltaY);
        if (mStatus == PTR_STATUS_INIT && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        moveTo(to);
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.getCurrentPosY() >= getOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            // Snaps the header to its full height at once; the library scrolls it there.
            moveTo(mHeaderHeight);
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else if (mStatus != PTR_STATUS_LOADING) {
            moveTo(0);
            reset();
        }
    }

    private void reset() {
        if (mPtrIndicator.getCurrentPosY() == 0 && mStatus != PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void moveTo(int to) {
        int change = to - mPtrIndicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        mPtrIndicator.moveTo(to);
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(change);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIPositionChange(this, mUnderTouch, mStatus, mPtrIndicator);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** The position handed to the header callbacks; only the layout moves it. */
    private static class Indicator extends PtrIndicator {
        void moveTo(int pos) {
            mCurrentPosY = pos;
        }
    }
}
