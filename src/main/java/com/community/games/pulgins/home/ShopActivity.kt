/*
 * Shows a grid of prizes and a list of nearby shop items, and lets the user re-order the shop list
 * by a chosen key and direction. Setup wires both RecyclerViews, starts two network loads through
 * MallApi, and hooks up the sort-type label and the direction label. Each load's callback writes
 * into an adapter. The shop callback, the sort-type choice and the direction toggle all end in
 * sortAndShow, which reads the shared sortType and sortAscending fields and re-sorts the shop
 * adapter's own list in place before handing it back.
 */
package com.community.games.pulgins.home

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.adapter.HomeFragmentListAdapter
import com.community.games.app.AppCacheKeys.LocationCache
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.user.adapter.UserPointsAdater
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import java.util.Collections

public class ShopActivity : BaseActivity(R.layout.shop_activity), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {



    /**
     * Maps the three sort entries to sort types 0, 1 and 2; any other id, or a null view, does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.px_zong -> {
                //综合
                setSortType(0)
            }
            R.id.px_name -> {
                //名称
                setSortType(1)
            }
            R.id.px_ky-> {
                setSortType(2)
            }
        }
    }

    /**
     * Built on first use, which may happen inside setSortType when it calls dismiss before the
     * popup was ever shown.
     */
    val pxWindows: SortPopupWindow by lazy {
        SortPopupWindow(this, this)
    }

    /**
     * 0 sorts by nickName, then coordinateX, then coordinateY; 1 sorts by nickName alone; any
     * other value sorts by coordinateX, then coordinateY; sortAndShow reads it through
     * getSortType.
     */
    private var sortType = 0
    private var sortAscending = true

    fun setSortAscending(ascending:Boolean) {
        sortAscending = ascending
    }

    fun isSortAscending() = sortAscending
    fun getSortType() = sortType

    override fun onInitViewsAndData() {
        findViewById<RecyclerView>(R.id.prizes_recycler).layoutManager= GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.prizes_recycler).adapter= HomeFragmentListAdapter(mutableListOf<Prizes>())
        findViewById<RecyclerView>(R.id.shop_recycler).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shop_recycler).adapter= UserPointsAdater(mutableListOf())
        (findViewById<RecyclerView>(R.id.shop_recycler).adapter as UserPointsAdater).onItemClickListener = this
        // Turning off nested scrolling on both lists lets the enclosing NestedScrollView take the
        // scroll, so the two lists move as one page.
        findViewById<RecyclerView>(R.id.shop_recycler).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.prizes_recycler).setNestedScrollingEnabled(false)
        loadPrizes()
        // Requests page 1 with up to 999 items; page 1 replaces the adapter's list rather than
        // appending to it.
        loadShopItems(1,999)
        findViewById<NestedScrollView>(R.id.scrollvew).scrollTo(0,0)
        findViewById<TextView>(R.id.shop_tv_s_zh).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pxWindows.showAsDropDown(findViewById<TextView>(R.id.shop_tv_s_zh),0,0)
                    pxWindows.update()
                }
        })
        findViewById<TextView>(R.id.shop_tv_s_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the direction before sorting so sortAndShow reads the new value, then
                // re-sorts the items already in the adapter without a new request.
                setSortAscending(!isSortAscending())
                val goods = (findViewById<RecyclerView>(R.id.shop_recycler)?.adapter as UserPointsAdater).data
                sortAndShow(goods)
                if (isSortAscending()) {
                    findViewById<TextView>(R.id.shop_tv_s_type).text = "升序"
                } else {
                    findViewById<TextView>(R.id.shop_tv_s_type).text = "降序"
                }
            }
        })
    }


    private fun loadPrizes() {
        MallApi.listPrizes("1", "999", "", "6", object : ApiListener<PrizesModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<PrizesModel, String>?, data: PrizesModel) {
                if (data.message!= null) {
                    val mList = mutableListOf<Prizes>()
                    val mList2 = mutableListOf<Prizes>()
                    for (it in data.message!!) {
                        // Items whose invented equals 10 go to mList; only the rest, collected in
                        // mList2, reach the grid.
                        if (it.invented == 10) {
                            mList.add(it)
                        } else {
                            mList2.add(it)
                        }
                    }
                    (findViewById<RecyclerView>(R.id.prizes_recycler).adapter as HomeFragmentListAdapter).setNewData(mList2);
                }
            }
        }, 2)
    }

    private fun loadShopItems(page:Int,pageSize:Int) {
        val sjzq = LocationCache.getLocation()
        MallApi.listNearbyPrizes(page, pageSize, "${sjzq?.coordinateX}", "${sjzq?.coordinateY}", "", "", object : ApiListener<PrizeSJZQListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<PrizeSJZQListModel, String>?, data: PrizeSJZQListModel) {
                // A null message passes this check, because its size reads as null rather than 0;
                // an empty list, or any non-success status, shows the no-more-data toast instead.
                if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
                    // Page 1 replaces the list and later pages append to it; either way, only
                    // items with sjtype 0 and an adminID other than 6 are kept.
                    if (page == 1) {
                        (findViewById<RecyclerView>(R.id.shop_recycler)?.adapter as UserPointsAdater).setNewData(data.message?.filter { t -> t.sjtype == 0 && t.adminID != 6 });
                    } else {
                        (findViewById<RecyclerView>(R.id.shop_recycler).adapter as UserPointsAdater).addData(data.message?.filter { t -> t.sjtype == 0 && t.adminID != 6 }.orEmpty());

                    }
                    // The whole adapter list, earlier pages included, is re-sorted with the
                    // current settings after every successful load.
                    val goods = (findViewById<RecyclerView>(R.id.shop_recycler)?.adapter as UserPointsAdater).data
                    sortAndShow(goods)

                } else {

                    Logger.showLongToast("没有更多数据了")
                }
            }
        })
    }

    /**
     * Stores the type before sorting so the comparator sees it; a type outside 0 to 2 leaves the
     * label unchanged but still sorts by coordinates.
     */
    fun setSortType(type:Int) {
        this.sortType = type
        when(type) {
            0 -> {
                //综合
                findViewById<TextView>(R.id.shop_tv_s_zh).text="综合排序"
            }
            1 -> {
                //名称
                findViewById<TextView>(R.id.shop_tv_s_zh).text="名称排序"
            }
            2 -> {
                findViewById<TextView>(R.id.shop_tv_s_zh).text="距离排序"

            }
        }
        pxWindows.dismiss()
        val goods = (findViewById<RecyclerView>(R.id.shop_recycler)?.adapter as UserPointsAdater).data
        sortAndShow(goods)
    }

    private fun sortAndShow(goods: MutableList<PrizesSJZQ>) {
        // Sorts in place, and because goods is the adapter's own data list, the adapter holds the
        // new order before setNewData refreshes it. Fields are compared as their string forms, so
        // a null reads as "null" and numbers compare character by character: in ascending order,
        // coordinateX "12.0" sorts before "3.1".
        Collections.sort(goods) { left, right ->
            return@sort if(isSortAscending()) {
                when(getSortType()) {
                    0 -> {
                        if (!left.nickName.equals(right.nickName)) {
                            return@sort "${left.nickName}".compareTo("${right.nickName}")
                        }
                        if (!left.coordinateX.equals(right.coordinateX)) {
                            return@sort "${left.coordinateX}".compareTo("${right.coordinateX}")
                        }
                        return@sort "${left.coordinateY}".compareTo("${right.coordinateY}")
                    }
                    1 -> {
                        return@sort "${left.nickName}".compareTo("${right.nickName}")
                    }
                    else -> {
                        if (!left.coordinateX.equals(right.coordinateX)) return@sort "${left.coordinateX}".compareTo("${right.coordinateX}")
                        return@sort "${left.coordinateY}".compareTo("${right.coordinateY}")
                    }
                }
            } else {
                // Descending uses the same keys with left and right swapped, which reverses each
                // comparison.
                when(getSortType()) {
                    0 -> {
                        if (!right.nickName.equals(left.nickName)) {
                            return@sort "${right.nickName}".compareTo("${left.nickName}")
                        }
                        if (!right.coordinateX.equals(left.coordinateX)) {
                            return@sort "${right.coordinateX}".compareTo("${left.coordinateX}")
                        }
                        return@sort "${right.coordinateY}".compareTo("${left.coordinateY}")
                    }
                    1 -> {
                        return@sort "${right.nickName}".compareTo("${left.nickName}")
                    }
                    else -> {
                        if (!right.coordinateX.equals(left.coordinateX)) return@sort "${right.coordinateX}".compareTo("${left.coordinateX}")
                        return@sort "${right.coordinateY}".compareTo("${left.coordinateY}")
                    }
                }

            }
        }
        (findViewById<RecyclerView>(R.id.shop_recycler)?.adapter as UserPointsAdater).setNewData(goods)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
