/*
 * Drives paging for a list in a refresh layout: it registers itself as both the refresh and
 * load-more listener, keeps a page/offset pair and reports each change through a callback. A
 * refresh resets the pair to startPage and pageSize and empties the adapter; a load more advances
 * it by one pageSize. The adapter is only known once showEmptyView has run, so before that a
 * refresh leaves the list as it is.
 */
package com.community.games.challenge

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ListRefreshController(
    refreshLayout: RefreshLayout,
    private val onRefreshAndLoad: RefreshCallback,
    private val startPage: Int = 1,
    private val pageSize: Int = 10
) : OnLoadMoreListener, OnRefreshListener {
    private var page = startPage;
    private var offset = pageSize;
    private var adapter: BaseQuickAdapter<*, *>? = null

    init {
        // This class implements both listener interfaces and registers itself as each.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    public fun showEmptyView(
        recycler: RecyclerView,
        message: String,
        click: () -> Unit = {}
    ) {
        val view = LayoutInflater.from(recycler.context)
            .inflate(R.layout.view_list_recycler_null, null);

        view.findViewById<TextView>(R.id.text_title).run {
            this.text = message
        }
        view.setOnClickListener {
            click()
        }
        // The recycler must already hold a BaseQuickAdapter, or the cast throws; the adapter is
        // kept so onRefresh can clear the list.
        adapter = recycler.adapter as BaseQuickAdapter<*, *>
        adapter?.setEmptyView(view)
    }

    // Load more: move the range to the next page
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // With startPage 1 and pageSize 10, the first load more gives page 11 and offset 20, the
        // next 21 and 30, so the pair marks the first and last item of the range.
        page = offset + 1;
        offset += pageSize
        onRefreshAndLoad.onPageLoaded(refreshlayout, page, offset)
        onRefreshAndLoad.onPageChanged(refreshlayout, page, offset)
    }

    /**
     * All three default to doing nothing; the screens take their pages in onPageChanged.
     */
    interface RefreshCallback {
        fun onPageLoaded(refreshLayout: RefreshLayout, page: Int, offset: Int) {}
        fun onPageChanged(view: RefreshLayout, page: Int, offset: Int) {

        }

        fun onPageRefreshed(view: RefreshLayout, page: Int, offset: Int) {}
    }

    // Refresh: reset the range to the first page and clear the list
    override fun onRefresh(refreshlayout: RefreshLayout) {
        page = startPage;
        offset = pageSize;
        onRefreshAndLoad.onPageRefreshed(refreshlayout, page, offset)
        onRefreshAndLoad.onPageChanged(refreshlayout, page, offset)
        adapter?.setNewData(ArrayList())
        adapter?.notifyDataSetChanged()
    }
}
