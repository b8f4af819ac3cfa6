/*
 * Reaches the prize list and the shop list from the Me tab and checks what they show. fromMeTab
 * logs a user in, switches MainActivity to the Me tab, lets it settle, taps an entry and returns
 * the screen that was started. The search test chains the list, the search screen and a fresh
 * result list, then reopens search to find the keyword kept in its history. The shop test moves
 * one shop and checks each sort option against the order of names.
 */
package com.community.games.points

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.activity.MainActivity
import com.community.games.backend.mall
import com.community.games.pulgins.home.ShopActivity
import com.community.games.pulgins.prizes.PrizesListActivity
import com.community.games.pulgins.prizes.PrizesSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J34: the prize list with its keyword search, and the sorted shop list, both from the Me tab. */
class PrizeListTest : PointsTest() {

    /** Taps the Me tab's entry with a user logged in; returns the screen it opens. */
    private fun <T : Activity> fromMeTab(entry: Int): T {
        loggedInUser()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.view_user).performClick()
        // Lets a second of looper time pass so the tab is in place before an entry is tapped.
        settle()
        main.findViewById<View>(entry).performClick()
        return next(main)
    }

    @Test
    fun aKeywordSearchListsTheMatchingPrizesAndIsRemembered() {
        val all = fromMeTab<PrizesListActivity>(R.id.user_fragment_prizes)
        val list = all.findViewById<RecyclerView>(R.id.phone_all_przes_rv)
        waitForRow(list, "Board game")
        assertEquals(5, rows(list).size)

        all.findViewById<View>(R.id.phone_all_przes_edit).performClick()
        val search = next<PrizesSearchActivity>(all)
        search.findViewById<EditText>(R.id.search_prizes_edit_search_keyword).setText("Juice")
        search.findViewById<View>(R.id.search_prizes_text_search).performClick()
        // The search opens a new PrizesListActivity for its results rather than filtering the
        // first one.
        val found = next<PrizesListActivity>(search)
        val matches = found.findViewById<RecyclerView>(R.id.phone_all_przes_rv)
        waitForRow(matches, "Juice voucher")
        assertEquals(listOf("Juice voucher | One cup of juice | ￥10.0"), rows(matches))

        found.findViewById<View>(R.id.phone_all_przes_edit).performClick()
        val again = next<PrizesSearchActivity>(found)
        // Reopening search from the results lists the keyword just used.
        assertEquals(listOf("Juice"), rows(again.findViewById(R.id.search_prizes_relview)))
    }

    @Test
    fun shopsSortCombinedByDistanceAndByNameBothWays() {
        // Garden Games lies south of Fruit Prize Corner: a sort by latitude alone puts it first.
        backend.mall.prizeShop("12")!!["coordinateY"] = 39.5
        val shops = fromMeTab<ShopActivity>(R.id.user_fragment_shops)
        val list = shops.findViewById<RecyclerView>(R.id.shop_recycler)
        // Each row's first text is the shop name.
        fun names() = rows(list).map { it.substringBefore(" |") }
        fun sortBy(option: Int) {
            shops.findViewById<View>(R.id.shop_tv_s_zh).performClick()
            popup().findViewById<View>(option).performClick()
        }
        waitForRow(list, "Garden Games")
        waitForHttp() // the prize grid comes with an answer of its own
        assertEquals(listOf("Water bottle"), rows(shops.findViewById(R.id.prizes_recycler)))
        assertEquals(listOf("Fruit Prize Corner", "Garden Games"), names())

        // Toggles the direction before choosing distance sort; the label changes to 降序 at once.
        shops.findViewById<View>(R.id.shop_tv_s_type).performClick()
        assertEquals("降序", shops.findViewById<TextView>(R.id.shop_tv_s_type).text.toString())
        sortBy(R.id.px_ky)
        assertEquals("距离排序", shops.findViewById<TextView>(R.id.shop_tv_s_zh).text.toString())
        assertEquals(listOf("Garden Games", "Fruit Prize Corner"), names())

        // Toggled back, a name sort puts Fruit Prize Corner before Garden Games.
        shops.findViewById<View>(R.id.shop_tv_s_type).performClick()
        sortBy(R.id.px_name)
        assertEquals("名称排序", shops.findViewById<TextView>(R.id.shop_tv_s_zh).text.toString())
        assertEquals(listOf("Fruit Prize Corner", "Garden Games"), names())
    }
}
