package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for chanven CommonPullToRefresh's load-more footer factory (see
 * com.chanven.lib.cptr.PtrFrameLayout#setFooterView). The app turns load-more off wherever it uses
 * the layout, so no footer is ever made from it.
 */
public interface ILoadMoreViewFactory {
}
