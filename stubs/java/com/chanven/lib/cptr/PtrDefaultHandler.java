package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for chanven CommonPullToRefresh's default handler (see {@link PtrHandler}): a pull may
 * start when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
