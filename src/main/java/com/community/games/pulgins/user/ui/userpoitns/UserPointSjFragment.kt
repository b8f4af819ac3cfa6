/*
 * Lists point entries from PrizeApi in a pull-to-refresh list, and a tap on an entry opens the
 * exchange prize list. initViews gives the RecyclerView an empty UserPointsAdater, attaches a
 * ListRefreshController and starts autoRefresh. onPageChanged, the callback given to the
 * controller, calls getLoadProgressDialog. That method fetches the entries for the cached user,
 * stops the refresh and load-more spinners and fills the adapter. A tap copies the entry's points
 * into the cached user before it launches the next screen.
 */
package com.community.games.pulgins.user.ui.userpoitns

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.BaseFragment
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.adapter.UserPointsAdater
import com.community.games.pulgins.user.ui.UserExchangePrizesListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

/**
 * 商家积分
 */
class UserPointSjFragment : BaseFragment(R.layout.user_point_sj_fragment), BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback {
    /**
     * The adapter starts with no rows and gets filled later by getLoadProgressDialog.
     */
    override fun initViews(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
            ?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
            ?.adapter = UserPointsAdater(mutableListOf())
        val recycler1 =
            requireView().findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
        (recycler1.adapter as UserPointsAdater)
            .setOnItemClickListener(this)


        val refreshLayout1 =
            requireView().findViewById<SmartRefreshLayout>(R.id.user_point_sj_fragment_RefreshLayout)
        // Passing this makes onPageChanged the refresh callback.
        val controller = ListRefreshController(refreshLayout1, this)
        controller.showEmptyView(recycler1, "暂无相关数据")
        refreshLayout1.autoRefresh()

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item1 = adapter?.getItem(position) as PrizesSJZQ
        // If no user is cached, the also block is skipped and setUser receives null.
        AppCacheKeys.UserCache.setUser(AppCacheKeys.UserCache.getUser()?.also {
            it.sjPoints = item1.points
        })
        // Passes adminID as a string, together with the number 1.
        UserExchangePrizesListActivity.launch(activity as BaseActivity, item1.adminID.toString(),1)
    }


    private fun getLoadProgressDialog() {

        // If no user is cached, toString on the null userID gives the string "null", and that
        // string is sent.
        PrizeApi.fetchPrizeList(AppCacheKeys.UserCache.getUser()?.userID.toString(), object : ApiListener<PrizeSJZQListModel> {
            override fun onSuccess(
                    i: Int,
                    response: SimpleResponse<PrizeSJZQListModel, String>?,
                    model: PrizeSJZQListModel
            ) {

                // view is null once the fragment's view is gone, so these calls are then skipped.
                // Both spinners stop whether or not any data arrived.
                view?.findViewById<SmartRefreshLayout>(R.id.user_point_sj_fragment_RefreshLayout)
                    ?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.user_point_sj_fragment_RefreshLayout)
                    ?.finishLoadMore()
                // Rows are replaced only when status equals ApiConfig.successStatus and the message
                // size is not 0. Otherwise a toast shows and the old rows stay.
                if (model.status == ApiConfig.successStatus && model.message?.size != 0) {



                    // A null message also passes the check, because null != 0. In that case the
                    // filter yields null and setNewData receives null.
                    val recycler2 =
                        view?.findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
                    (recycler2?.adapter as? UserPointsAdater)
                        ?.setNewData(model.message?.filter {
                            // Keeps entries whose sjtype is not 0 and whose adminID is not 6. For
                            // example, an entry with sjtype 2 and adminID 6 is dropped. If every
                            // entry is dropped, the list ends up empty.
                            it.sjtype != 0&& it.adminID!=6
                        })


                } else {
                    Logger.showLongToast("没有更多数据了")
                }
            }
        })
    }

    /**
     * Each page change fetches the whole list again, and page and count are not used.
     */
    override fun onPageChanged(refreshLayout: RefreshLayout, page: Int, count: Int) {
        getLoadProgressDialog()
    }


}
