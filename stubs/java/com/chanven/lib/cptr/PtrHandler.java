package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for chanven CommonPullToRefresh (com.chanven.lib.cptr), which no registry serves: the
 * refresh callbacks of a {@link PtrFrameLayout}.
 */
public interface PtrHandler {

    /**
     * Whether a pull-down may start now (called for every downward move).
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The user released the header past the refresh offset; end it with refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
