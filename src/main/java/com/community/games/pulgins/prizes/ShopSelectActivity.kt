/*
 * Shows a shop picker with two lists: recently chosen shops from one cache and all shops from
 * another cache, plus a search that filters the full list. Picking from either list moves that
 * shop to the front of the recent list and saves the list back to its cache. It then routes on the
 * game type extra. Open the screen through start so that extra and the request code are set.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.app.adapter.MapLocationListAdapter
import com.community.games.app.AppCacheKeys.PeizesSjStartListCache
import com.community.games.app.AppCacheKeys.PeizesSjzqListCache
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.tower.TowerHomeActivity
import kotlinx.android.synthetic.main.prizes_shop_select.*

/*
购物
 */
class ShopSelectActivity : BaseActivity(R.layout.prizes_shop_select) {

    companion object Launcher {
        val resultCode = 1100
        val gameTypeKey = "INTENT_GAME_TYPE_KEY"

        /**
         * Starts this screen for a result with request code 1100, carrying the game type that
         * selectPrize later uses to pick a destination.
         */
        fun start(context: BaseActivity, gameType: Int) {
            val intent = Intent(context, ShopSelectActivity::class.java)
            intent.putExtra(gameTypeKey, gameType)
            context.startActivityForResult(intent, resultCode)
        }
    }

    // Recently selected shops, most recent first
    private val lsPrizesSJZQ: MutableList<PrizesSJZQ> by lazy {
        // Falls back to an empty list when the cache returns null, and copies the cached list into
        // a mutable one so selectPrize can reorder it in place.
        PeizesSjStartListCache.getPeizesSjStartList()?.toMutableList() ?: mutableListOf()
    }

    override fun onInitViewsAndData() {

        // The recent-list adapter is backed by lsPrizesSJZQ itself, so the edits made in
        // selectPrize appear once notifyDataSetChanged runs.
        recycler_shop_ls_list.adapter = MapLocationListAdapter(lsPrizesSJZQ)
        recycler_shop_ls_list.layoutManager = LinearLayoutManager(context)
        (recycler_shop_ls_list.adapter as MapLocationListAdapter).setOnItemClickListener { adapter, view, position ->
            val item = (adapter as MapLocationListAdapter).getItem(position)!!
            selectPrize(item)
        }

        recycler_shop_list.adapter =
            MapLocationListAdapter(PeizesSjzqListCache.getPeizesSjzqList() ?: mutableListOf())
        recycler_shop_list.layoutManager = LinearLayoutManager(context)
        (recycler_shop_list.adapter as MapLocationListAdapter).setOnItemClickListener { adapter, view, position ->
            val item = (adapter as MapLocationListAdapter).getItem(position)!!
            selectPrize(item)
        }


        btn_search.setOnClickListener {
            // An empty query shows the recent section again and restores the unfiltered list. Any
            // other text hides that section and shows only the matches.
            if (edit_search_shop.text.toString() == "") {
                text_scwg_text.visibility = View.VISIBLE
                recycler_shop_ls_list.visibility = View.VISIBLE
                text_fjsj_text.visibility = View.VISIBLE

                (recycler_shop_list.adapter as MapLocationListAdapter).setNewData(
                    PeizesSjzqListCache.getPeizesSjzqList() ?: mutableListOf()
                )
            } else {
                text_scwg_text.visibility = View.GONE
                recycler_shop_ls_list.visibility = View.GONE
                text_fjsj_text.visibility = View.GONE

                (recycler_shop_list.adapter as MapLocationListAdapter).setNewData(
                    PeizesSjzqListCache.getPeizesSjzqList()?.filter {
                        // Case-sensitive substring match on nickName, so "Tea" matches "Tea House"
                        // but not "tea house".
                        it.nickName!!.contains(edit_search_shop.text.toString())
                    }
                )
            }
        }
    }

    private fun selectPrize(item: PrizesSJZQ) {
        // Removes any earlier entry with the same adminID before inserting at index 0, so each
        // shop appears once. For example, selecting B in [A, B, C] gives [B, A, C].
        lsPrizesSJZQ.find {
            it.adminID == item.adminID
        }?.let {
            lsPrizesSJZQ.remove(it)
        }
        lsPrizesSJZQ.add(0, item)
        PeizesSjStartListCache.setPeizesSjStartList(lsPrizesSJZQ)

        recycler_shop_ls_list.adapter!!.notifyDataSetChanged()

        // A missing extra defaults to 0 and opens the shop home. -1 opens the tower home, and any
        // other value returns 1100 to the caller and closes this screen.
        when (intent.getIntExtra(gameTypeKey, 0)) {
            -1 -> {
                TowerHomeActivity.start(this, item)
            }
            0 -> {
                PrizesShopHomeActivity.start(this, item)
            }
            else -> {
                setResult(resultCode)
                finish()
            }
        }
    }

}
