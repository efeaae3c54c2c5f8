package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for chanven CommonPullToRefresh's default load-more footer (see
 * {@link ILoadMoreViewFactory}).
 */
public class DefaultLoadMoreViewFooter implements ILoadMoreViewFactory {
}
