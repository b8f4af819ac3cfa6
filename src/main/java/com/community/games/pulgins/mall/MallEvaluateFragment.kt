/*
 * Shows the reviews of one goods item in a pull-to-refresh list that is fetched page by page.
 * setupList must run after the view exists. It stores the goods id, installs a layout manager and
 * an empty MallEvaluateAdatper, and wraps the refresh layout in a ListRefreshController with this
 * fragment as the callback. It then starts a refresh. onPageChanged passes each page and size to
 * loadEvaluates, which calls UserApi.getCommentList and, on success, closes both indicators before
 * replacing or appending rows.
 */
package com.community.games.pulgins.mall

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseFragment
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.adapter.MallEvaluateAdatper
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.CommentListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class MallEvaluateFragment : BaseFragment(R.layout.frame_evaluate),ListRefreshController.RefreshCallback {



  override fun onDestroyView() {
    super.onDestroyView()


  }

  override fun initViews(view: View?) {

  }

  /**
   * Stays empty until setupList runs, and loadEvaluates sends whatever value it holds, so
   * setupList must come before any page request.
   */
  private var goodsId: String = ""
  /**
   * Uses requireView, so calling it before the view is created or after it is destroyed throws.
   * Each call builds a new adapter and controller, which drops the rows shown so far.
   */
  fun setupList(sjGoodID: String) {
    goodsId = sjGoodID
    requireView().findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler).layoutManager =
        LinearLayoutManager(activity)


    requireView().findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler).adapter =
        MallEvaluateAdatper(mutableListOf())

    ListRefreshController(
            requireView().findViewById<SmartRefreshLayout>(R.id.frame_mall_evaluate_RefreshLayout),
            this
        )
        .showEmptyView(
            requireView().findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler),
            "暂无相关信息"
        )
    // Starts the first load without waiting for the user to pull.
    requireView().findViewById<SmartRefreshLayout>(R.id.frame_mall_evaluate_RefreshLayout).autoRefresh()

  }

  override fun onPageRefreshed(view: RefreshLayout, page: Int, size: Int) {
    super.onPageRefreshed(view, page, size)
  }

  override fun onPageLoaded(view: RefreshLayout, page: Int, size: Int) {
    super.onPageLoaded(view, page, size)
  }

  /**
   * Only this callback loads data; the refreshed and loaded hooks just defer to the interface.
   */
  override fun onPageChanged(view: RefreshLayout, page: Int, size: Int) {

    loadEvaluates(page,size)
  }

  private fun loadEvaluates(page:Int,size:Int){
    UserApi.getCommentList(goodsId, page.toString(), size.toString(), object :
        ApiListener<CommentListModel> {
      override fun onSuccess(
          rCode: Int,
          response: SimpleResponse<CommentListModel, String>?,
          data: CommentListModel
      ) {
        // The response can arrive after the view is destroyed, and returning here keeps the
        // requireView calls below from throwing.
        if (this@MallEvaluateFragment.view == null) return
        // Both indicators are closed after a 500 ms delay, whichever one was active.
        requireView().findViewById<SmartRefreshLayout>(R.id.frame_mall_evaluate_RefreshLayout).finishRefresh(500)
        requireView().findViewById<SmartRefreshLayout>(R.id.frame_mall_evaluate_RefreshLayout).finishLoadMore(500)
        // Rows change only when data.status equals ApiConfig.successStatus. Any other status shows the
        // same no-more-data toast.
        if (data.status == ApiConfig.successStatus) {
          // An empty page leaves the existing rows untouched. A null message is not caught here,
          // so page 1 then gets setNewData(null) and later pages append nothing.
          if(data.message?.size==0){
            Logger.showLongToast("没有更多数据了")
            return
          }
          // Page 1 replaces all rows, so a pull-to-refresh starts over; any other page, for
          // example 2, appends to what is already shown.
          if (page == 1) {
            (requireView().findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler).adapter as MallEvaluateAdatper)
                .setNewData(data.message)
          } else {
            (requireView().findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler).adapter as MallEvaluateAdatper)
                .addData(data.message.orEmpty())
          }
        }else{
          Logger.showLongToast("没有更多数据了")
        }

      }
    })
  }
}
