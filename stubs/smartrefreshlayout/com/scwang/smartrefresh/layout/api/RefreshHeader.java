/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout): only the
 * members this app calls, written from its calls, over androidx SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

/** A refresh header (made by a {@link DefaultRefreshHeaderCreater}). */
public interface RefreshHeader {
}
