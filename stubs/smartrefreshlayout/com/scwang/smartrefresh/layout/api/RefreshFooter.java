/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout): only the
 * members this app calls, written from its calls, over androidx SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

/** A load-more footer (made by a {@link DefaultRefreshFooterCreater}); shown while loading. */
public interface RefreshFooter {
}
