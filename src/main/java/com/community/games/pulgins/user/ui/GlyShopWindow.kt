/*
 * Popup that lists prizes from MallApi.listNearbyPrizes, requested once when the views are built
 * and shown through GlyShopAdapter. The list starts empty and is replaced whole by setNewData when
 * the response succeeds. Tapping an item hands the prize's adminID and the current shopHb to the
 * host YYGameChangeActivity. The window must therefore be opened from that activity, and shopHb
 * must be assigned before any tap.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.model.ShopHB
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BasePopupWindow

class GlyShopWindow(activity: BaseActivity) : BasePopupWindow(activity, R.layout.gly_shop_windows) {

    /**
     * Assigning shopHb is what opens the popup: showAtDecorView runs first, and then the value is
     * stored.
     */
    var shopHb: ShopHB? = null
        set(value) {
            showAtDecorView()
            field = value
        }

    private var recyclerView: RecyclerView? = null

    override fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(activity2)
        val data: MutableList<PrizesSJZQ> = arrayListOf()
        recyclerView?.adapter = GlyShopAdapter(data)
        // The adapter is read back from the RecyclerView, so later updates reach the same instance
        // the list displays.
        val adapter = recyclerView?.adapter as GlyShopAdapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val prize = adapter.getItem(position) as PrizesSJZQ
            val yyGameChange = activity2 as YYGameChangeActivity
            yyGameChange.startPrizeChallenge(prize.adminID.toString(), shopHb!!)
        }
        loadPrizes()
    }

    private fun loadPrizes() {
        MallApi.listNearbyPrizes(
            1, 999, "", "", "", "",
            object : ApiListener<PrizeSJZQListModel> {
                // Only onSuccess is overridden here; the status check in applyPrizes decides
                // whether the list changes.
                override fun onSuccess(what: Int, response: SimpleResponse<PrizeSJZQListModel, String>?, data: PrizeSJZQListModel) {
                    applyPrizes(what, response, data)
                }

                private fun applyPrizes(what: Int, response: SimpleResponse<PrizeSJZQListModel, String>?, result: PrizeSJZQListModel) {
                    // The list is replaced only when status equals ApiConfig.successStatus. Any other
                    // status leaves the current list in place, which is empty at first.
                    if (result.status != ApiConfig.successStatus) {
                        return
                    }
                    val adapter = recyclerView?.adapter as GlyShopAdapter
                    adapter.setNewData(result.message)
                }

            }
        )
    }

}
