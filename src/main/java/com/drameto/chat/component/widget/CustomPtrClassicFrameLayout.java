/*
 * Pull-to-refresh layout that, whichever constructor is used, installs a CustomPtrClassicHeader
 * and the library's default load-more footer. getHeader returns that same header instance.
 */
package com.drameto.chat.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;

/**
 * 下拉刷新：使用自定义header的布局
 */
public class CustomPtrClassicFrameLayout extends PtrFrameLayout {

    private CustomPtrClassicHeader mPtrClassicHeader;

    public CustomPtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new CustomPtrClassicHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        // The header is registered as the UI handler as well, which is what sends it the pull and
        // refresh callbacks that drive its animation.
        addPtrUIHandler(mPtrClassicHeader);
        setFooterView(new DefaultLoadMoreViewFooter());
    }

    public CustomPtrClassicHeader getHeader() {
        return mPtrClassicHeader;
    }
}
