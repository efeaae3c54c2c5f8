package com.chanven.lib.cptr.indicator;

/**
 * Stand-in for chanven CommonPullToRefresh's pull position (see com.chanven.lib.cptr.PtrFrameLayout):
 * how far, in pixels, the content is pulled down from its start position.
 */
public class PtrIndicator {
    protected int mCurrentPosY;

    public int getCurrentPosY() {
        return mCurrentPosY;
    }
}
