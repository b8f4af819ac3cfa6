/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout): only the
 * members this app calls, written from its calls, over androidx SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.ColorRes;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh layout as its listeners and the default header/footer creators see it. */
public interface RefreshLayout {

    /** Starts a refresh as if pulled; false when a refresh or load-more is already running. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Setting a listener turns load-more on. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** The first colour is the background of the spinner and footer, the rest their foreground. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
