package com.chanven.lib.cptr;

import com.chanven.lib.cptr.indicator.PtrIndicator;

/**
 * Stand-in for chanven CommonPullToRefresh's header callbacks (see {@link PtrFrameLayout}).
 */
public interface PtrUIHandler {

    /**
     * Back at the start position, ready for the next pull.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header has just left the start position.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
