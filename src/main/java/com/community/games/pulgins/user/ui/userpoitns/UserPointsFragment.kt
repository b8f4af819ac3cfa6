/*
 * Shows a paged list of nearby prize entries and the user's current points. initViews builds the
 * RecyclerView with an empty UserPointsAdater, hands the SmartRefreshLayout to a
 * ListRefreshController with this fragment as its RefreshCallback, and then starts a refresh. Page
 * requests reach onPageChanged, which fetches that page from MallApi using the cached location.
 * The response goes through handlePrizesResult, which stops both loading indicators and then
 * replaces or extends the adapter's rows. Tapping a row opens the exchange list for that entry's
 * adminID.
 */
package com.community.games.pulgins.user.ui.userpoitns

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.BaseFragment
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.adapter.UserPointsAdater
import com.community.games.pulgins.user.ui.UserExchangePrizesListActivity
import com.community.games.pulgins.user.ui.UserPointsHistoryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserPointsFragment : BaseFragment(R.layout.user_point_tbq_fragment), BaseQuickAdapter.OnItemClickListener,
    ListRefreshController.RefreshCallback {
    override fun initViews(view: View?) {

        // The adapter starts empty and its click listener is this fragment, so taps arrive in
        // onItemClick.
        requireView().findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler)
            ?.layoutManager = LinearLayoutManager(context)

        requireView()
            .findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler)
            ?.apply {
                adapter = UserPointsAdater(arrayListOf())
            }
        (requireView()
            .findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler).adapter as UserPointsAdater)
            .setOnItemClickListener(this)

        val smart =
            requireView().findViewById<SmartRefreshLayout>(R.id.user_point_tbq_fragment_RefreshLayout)
        // Registers the recycler and its empty-list message with the controller that drives paging
        // for this layout.
        ListRefreshController(smart, this).apply {
            showEmptyView(
                requireView()
                    .findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler)!!,
                "暂无相关数据"
            )
        }

        val linearLayout =
            requireView().findViewById<LinearLayout>(R.id.user_point_tbq_fragment_history)
        linearLayout.setOnClickListener {
            // context is cast to BaseActivity, so the fragment must be hosted by a BaseActivity or
            // this click throws.
            UserPointsHistoryActivity.start(context as BaseActivity, 0, 0)
        }
        // Runs last, after the adapter and controller exist, so the first page has an adapter to
        // fill.
        smart.autoRefresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The row at the tapped position must be a PrizesSJZQ; its adminID is passed on as a
        // string.
        val prizesSJZQ = adapter?.getItem(position) as PrizesSJZQ
        UserExchangePrizesListActivity.launch(activity as BaseActivity, prizesSJZQ.adminID.toString(), 0);
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPrizes(page, pageSize)
    }

    /**
     * With no cached location, the null-safe toString sends the text "null" as both coordinates.
     */
    private fun loadPrizes(page: Int, pageSize: Int) {
        val sjzq = AppCacheKeys.LocationCache.getLocation()
        MallApi.listNearbyPrizes(
            page,
            pageSize,
            sjzq?.coordinateX.toString(),
            sjzq?.coordinateY.toString(),
            "",
            "",
            object : ApiListener<PrizeSJZQListModel> {
                // Both indicators are stopped first, so the spinner ends even when the view is
                // gone; the early return then keeps requireView from throwing on a destroyed view.
                private fun handlePrizesResult(
                    what: Int,
                    response: SimpleResponse<PrizeSJZQListModel, String>?,
                    result: PrizeSJZQListModel
                ) {
                    val smart =
                        view?.findViewById<SmartRefreshLayout>(R.id.user_point_tbq_fragment_RefreshLayout)
                    smart?.finishRefresh()
                    smart?.finishLoadMore()
                    if (view == null) return
                    // Rows are listed only when the status equals ApiConfig.successStatus. Page 1
                    // replaces the adapter's rows and later pages append to them. Any other status
                    // just shows the no-more-data toast.
                    if (result.status == ApiConfig.successStatus) {
                        // An empty list leaves the current rows untouched. A null list skips this
                        // check: page 1 passes null to setNewData, and later pages append nothing
                        // through orEmpty. Example: entries (sjtype 0, admin 2), (sjtype 1, admin
                        // 3), (sjtype 0, admin 6) on page 1 leave only the first row.
                        if (result.message != null && result.message!!.size == 0) {
                            Logger.showLongToast("没有更多数据了")
                            // A page whose entries are all filtered out still counts as loaded and
                            // shows no toast.
                            return
                        }
                        // Only entries of type 0 that do not belong to admin 6 are listed
                        if (page == 1) {
                            (requireView()
                                .findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler).adapter as UserPointsAdater)
                                .setNewData(
                                    result.message?.filter { it ->
                                        it.sjtype == 0 && it.adminID != 6
                                    }
                                )
                        } else {
                            ((requireView()
                                .findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler).adapter) as UserPointsAdater)
                                .addData(
                                    result.message.orEmpty().filter { it ->
                                        it.sjtype == 0 && it.adminID != 6
                                    }
                                )
                        }
                    } else {
                        // The indicators were already stopped above, so a non-success status only
                        // shows the toast.
                        Logger.showLongToast("没有更多数据了")
                    }
                }

                // Every success response, whatever its status, goes through handlePrizesResult.
                override fun onSuccess(
                    i: Int,
                    response: SimpleResponse<PrizeSJZQListModel, String>?,
                    result: PrizeSJZQListModel
                ) {
                    handlePrizesResult(i, response, result)
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // Re-read on each resume so the figure follows the cached user; with no cached user the
        // text shows "null".
        view?.findViewById<TextView>(R.id.user_point_tbq_fragment_textNum)?.text =
            AppCacheKeys.UserCache.getUser()?.points.toString()
    }
}
