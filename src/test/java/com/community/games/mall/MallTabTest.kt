/*
 * Drives the Mall tab and the search screen through the app's own views. The tab test waits for
 * the title list and the section layouts to fill from the backend. It checks the banner and what
 * the sections show, then opens a product from the second section. The search test enters terms on
 * one search screen and finishes it. It then opens a new one to show that the entered terms
 * survive as history, which can be re-run by a tap and cleared.
 */
package com.community.games.mall

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.MallSearchActivity
import com.zhengsr.viewpagerlib.view.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J13 the Mall tab, J14 search with its history. */
class MallTabTest : MallTest() {

    @Test
    fun j13_tabShowsBannerZonesAndSections_andOpensAProduct() {
        // Builds MainActivity afresh and switches to the Mall tab.
        openMallTab()
        val titles = mallView.findViewById<RecyclerView>(R.id.mall_fragment_rview_title)
        val sections = mallView.findViewById<LinearLayout>(R.id.mall_fragment_layout)
        // Titles and sections come from separate requests, so the test waits for both to have
        // content.
        waitFor { titles.adapter!!.itemCount > 0 && sections.childCount > 0 }

        // The first title is the backend's section name, followed by three fixed entries.
        assertEquals(listOf("Daily deals", "全部分类", "商家", "秒杀领券"), rows(titles))
        assertEquals(2, mallView.findViewById<BannerViewPager>(R.id.mall_fragment_guangao_bvp).adapter!!.count)
        val shown = texts(sections)
        // The joined texts form the failure message, so a miss shows everything that was visible.
        assertTrue(shown.toString(), shown.containsAll(listOf("Daily deals", "Apples 2kg", "￥19.9", "New arrivals", "Dried mango")))

        // Child 1 is the second section, where "Oranges 1kg" is listed.
        tapRow(sections.getChildAt(1).findViewById(R.id.only_business_layout_recycler), "Oranges 1kg")
        val detail = follow<MallPrizesInfoActivity>(main)
        waitFor { detail.findViewById<TextView>(R.id.frame_mall_prizes_name)?.text == "Oranges 1kg" }
    }

    @Test
    fun j14_searchFindsGoods_andKeepsItsHistory() {
        openMallTab()
        mallView.findViewById<LinearLayout>(R.id.mall_fragment_find).performClick()
        var search = follow<MallSearchActivity>(main)
        search.findViewById<EditText>(R.id.mall_search_et).setText("shirt")
        search.findViewById<TextView>(R.id.mall_search_bt).performClick()
        val results = search.findViewById<RecyclerView>(R.id.mall_search_rivew)
        waitFor { results.adapter!!.itemCount > 0 }
        // A result row shows its name and then its price.
        assertEquals(listOf("Cotton T-shirt | ￥59.0"), rows(results))

        search.findViewById<EditText>(R.id.mall_search_et).setText("nothing like it")
        search.findViewById<TextView>(R.id.mall_search_bt).performClick()
        // An empty search is reported only by a toast, so the test waits for that exact text.
        waitFor { lastToast() == "查无1此商品" }
        search.finish()

        // History outlives the screen: a new search screen lists both terms, a tap searches again.
        mallView.findViewById<LinearLayout>(R.id.mall_fragment_find).performClick()
        // follow infers MallSearchActivity from the declared type of search.
        search = follow(main)
        val history = search.findViewById<RecyclerView>(R.id.mall_search_history_rivew)
        // History lists terms in the order they were searched.
        assertEquals(listOf("shirt", "nothing like it"), rows(history))
        tapRow(history, "shirt")
        // Tapping a history entry searches again, and "shirt" matches exactly one product.
        waitFor { search.findViewById<RecyclerView>(R.id.mall_search_rivew).adapter!!.itemCount == 1 }

        search.findViewById<TextView>(R.id.mall_search_history_clear).performClick()
        // Clearing empties the list on screen at once.
        assertEquals(emptyList<String>(), rows(history))
    }
}
