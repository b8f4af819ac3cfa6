package com.community.games.points

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.AppState
import com.community.games.pulgins.home.ShopActivity
import com.community.games.pulgins.prizes.PrizesListActivity
import com.community.games.pulgins.prizes.PrizesSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J34: the prize list with its keyword search, and the sorted shop list. */
class PrizeListTest : PointsTest() {

    @Test
    fun aKeywordSearchListsTheMatchingPrizesAndIsRemembered() {
        AppState.adminId = 0
        val all = Robolectric.buildActivity(PrizesListActivity::class.java,
            Intent().putExtra(PrizesListActivity.keywordExtraKey, "")).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.phone_all_przes_rv)
        waitForRow(list, "Board game")
        assertEquals(5, rows(list).size)

        all.findViewById<View>(R.id.phone_all_przes_edit).performClick()
        val search = next<PrizesSearchActivity>(all)
        search.findViewById<EditText>(R.id.search_prizes_edit_search_keyword).setText("Juice")
        search.findViewById<View>(R.id.search_prizes_text_search).performClick()
        val found = next<PrizesListActivity>(search)
        val matches = found.findViewById<RecyclerView>(R.id.phone_all_przes_rv)
        waitForRow(matches, "Juice voucher")
        assertEquals(listOf("Juice voucher | One cup of juice | ￥10.0"), rows(matches))

        found.findViewById<View>(R.id.phone_all_przes_edit).performClick()
        val again = next<PrizesSearchActivity>(found)
        assertEquals(listOf("Juice"), rows(again.findViewById(R.id.search_prizes_relview)))
    }

    @Test
    fun shopsSortByNameBothWays() {
        val shops = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val list = shops.findViewById<RecyclerView>(R.id.shop_recycler)
        waitForRow(list, "Garden Games")
        shops.findViewById<View>(R.id.shop_tv_s_zh).performClick()
        popup().findViewById<View>(R.id.px_name).performClick()
        assertEquals("名称排序", shops.findViewById<TextView>(R.id.shop_tv_s_zh).text.toString())
        assertEquals(listOf("Fruit Prize Corner", "Garden Games"), rows(list).map { it.substringBefore(" |") })
        shops.findViewById<View>(R.id.shop_tv_s_type).performClick()
        assertEquals(listOf("Garden Games", "Fruit Prize Corner"), rows(list).map { it.substringBefore(" |") })
    }
}
