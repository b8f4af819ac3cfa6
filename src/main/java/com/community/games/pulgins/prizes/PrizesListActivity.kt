/*
 * Shows a paged list of prizes that match a search keyword, and lets the user open a prize or go
 * back to the search screen. The keyword arrives as an intent extra and is copied into a tappable
 * text view. Each request sends that view's text, not the keyword field. ListRefreshController
 * calls onPageChanged for both pull-to-refresh and load-more, which runs loadPrizes against
 * MallApi and then replaces or appends the adapter data. The recycler adapter must be set before
 * the first refresh, because the response handler casts it back to PhoneAllPrizesAdapter.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.adapter.PhoneAllPrizesAdapter
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.PrizesModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.yanzhenjie.statusview.StatusUtils
import pw.calretec.utils_lib.util.Logger

class PrizesListActivity : BaseActivity(R.layout.phone_all_przies_activity), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback {

    /**
     * Last keyword read from an intent; it becomes null when the extra is absent, and it is only
     * used to fill the keyword view.
     */
    private var keyword: String? = ""

    override fun onInitViewsAndData() {

        supportActionBar?.hide()
        StatusUtils.setFullToStatusBar(this)
        StatusUtils.setStatusBarDarkFont(this, true)


        keyword = intent.getStringExtra(keywordExtraKey)
        findViewById<LinearLayout>(R.id.phone_all_przes_img_fan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The keyword view is not edited in place; tapping it opens PrizesSearchActivity through
        // onClick below.
        findViewById<TextView>(R.id.phone_all_przes_edit).setOnClickListener(this)

        findViewById<TextView>(R.id.phone_all_przes_edit).text = keyword

        findViewById<TextView>(R.id.phone_all_przes_text_sou).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The search button does not change the keyword; it only reloads the first page of
                // the current query.
                findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout).autoRefresh()

            }
        })

        // Starts empty; rows arrive through loadPrizes once the first refresh completes.
        val adapter = PhoneAllPrizesAdapter(ArrayList())
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.phone_all_przes_rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.phone_all_przes_rv).adapter = adapter

        // The controller owns paging on the refresh layout and reports each requested page and
        // size through onPageChanged.
        val smartLoad = ListRefreshController(findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout), this)
        smartLoad.showEmptyView(findViewById<RecyclerView>(R.id.phone_all_przes_rv), "当前关键字无商品")
        // Starts the first load without waiting for the user to pull.
        findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout).autoRefresh()
    }

    /**
     * Runs when an existing instance receives a new intent: the new keyword replaces the shown
     * text and the list reloads from the first page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the latest launch, so later reads see the new extra.
        setIntent(intent)
        keyword = intent?.getStringExtra(keywordExtraKey)
        findViewById<TextView>(R.id.phone_all_przes_edit).text = keyword
        findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout).autoRefresh()
    }

    override fun onPageChanged(refreshLayout: RefreshLayout, page: Int, size: Int) {
        loadPrizes(page, size)
    }

    private
    /**
     * Requests one page and merges it into the adapter. Page and size go out as strings, and the
     * keyword is read from the view at call time. An adminId of 0 is sent as an empty string; any
     * other value is sent as its decimal text, for example 12 becomes "12".
     */
    fun loadPrizes(offset: Int, size: Int) {
        loadDialogShow("正在获取数据....")
        MallApi.listPrizes(
            offset.toString(),
            size.toString(),
            ""+findViewById<TextView>(R.id.phone_all_przes_edit).text.toString(),
            if (AppState.adminId == 0) {
                ""
            } else {
                "" + AppState.adminId
            },
            object : ApiListener<PrizesModel> {
                override fun onSuccess(code: Int, response: SimpleResponse<PrizesModel, String>?, body: PrizesModel) {
                    loadDialogDismiss()
                    // Both refresh and load-more are ended on every successful reply, whichever
                    // gesture started the request, so neither indicator keeps spinning.
                    findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.phone_all_przes_refreshLayout).finishLoadMore()
                    // A non-success status leaves the current list untouched.
                    if (body.status != ApiConfig.successStatus) {
                        return
                    }
                    // Page 1 is a fresh query, so its results replace the list; later pages are
                    // appended.
                    if (offset == 1) {
                        (findViewById<RecyclerView>(R.id.phone_all_przes_rv).adapter as PhoneAllPrizesAdapter).setNewData(body.message)
                    } else {
                        // A null message on a later page is treated as the end of the data and
                        // only shows a toast.
                        if (body.message == null) {
                            Logger.showInfoToast("没有更多数据了...")
                        } else {
                            (findViewById<RecyclerView>(R.id.phone_all_przes_rv).adapter as PhoneAllPrizesAdapter).addData(body.message!!)
                        }
                    }
                }
            }
        )


    }


    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
            // The item is cast to Prizes, so the adapter must hold only Prizes objects.
            openDetails(adapter!!.getItem(position) as Prizes)
    }
    private fun openDetails(prizes: Prizes){
        PrizesDetailsActivity.start(this,prizes)
    }


    override fun onClick(v: View?) {
        // Opens the search screen prefilled with the keyword text currently shown.
        if (v?.id == R.id.phone_all_przes_edit){
            PrizesSearchActivity.start(this,findViewById<TextView>(R.id.phone_all_przes_edit).text.toString())
        }
    }


    companion object {
        /**
         * Extra name shared with PrizesSearchActivity, so the keyword is passed both ways under
         * the same key.
         */
        private var extraKey = "INTENT_KEYWORLD"

        val keywordExtraKey: String
            get() = extraKey

        /**
         * A null keyword is still put in the extra; the list then shows empty text and searches
         * with an empty keyword.
         */
        fun start(activity: BaseActivity, keyword: String?) {
            val intent = Intent(activity, PrizesListActivity::class.java)
            intent.putExtra(keywordExtraKey, keyword)
            activity.startActivity(intent)
        }
    }
}
