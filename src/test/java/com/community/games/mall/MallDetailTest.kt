/*
 * Exercises the product detail screen and its spec picker on top of the MallTest helpers. Each
 * test logs a user in and opens a product through openProduct. That helper goes to the Mall tab,
 * taps the product's row in the first section, starts whatever activity the main screen asked for,
 * and waits for the product name to load. The tests then tap views and check both the screen's
 * texts and the fake backend's mall and games data. Backend rows are read only after a toast or
 * HTTP wait, since the app's requests answer asynchronously.
 */
package com.community.games.mall

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.community.games.backend.games
import com.community.games.backend.mall
import com.community.games.pulgins.chat.ChatDetailsActivity
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.zhengsr.viewpagerlib.view.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J17 product detail, J18 the spec picker. */
class MallDetailTest : MallTest() {

    /** Opens a product of the tab's first section ("Daily deals"). */
    private fun openProduct(name: String): MallPrizesInfoActivity {
        // The main activity must be built and on its Mall tab before mallView can be read.
        openMallTab()
        val sections = mallView.findViewById<LinearLayout>(R.id.mall_fragment_layout)
        // The sections are filled once the backend answers, so the test waits until at least one
        // exists before reaching child 0.
        waitFor { sections.childCount > 0 }
        // tapRow matches the first row whose joined texts contain the name. It throws an
        // AssertionError listing the rows if none does.
        tapRow(sections.getChildAt(0).findViewById(R.id.only_business_layout_recycler), name)
        val detail = follow<MallPrizesInfoActivity>(main)
        // The detail activity loads the product asynchronously. The name showing in the title is
        // the sign that its fields are bound.
        waitFor { detail.findViewById<TextView>(R.id.frame_mall_prizes_name)?.text == name }
        return detail
    }

    /**
     * Reads a TextView's text as a String. A missing view id fails the test with an exception
     * rather than returning an empty text.
     */
    private fun MallPrizesInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun j17_detailShowsImagesPriceCouponsAndReviews_andContactsTheShop() {
        loggedInUser()
        // Seeds the games backend's kf map under key "101" with exactly one staff entry, so the
        // contact dialog below lists a single row.
        backend.games.kf["101"] = JSONArray(listOf(JSONObject(mapOf("UserID" to 30001, "NickName" to "Fruit desk"))))
        val detail = openProduct("Apples 2kg")
        // Two banner pages are expected for this product's pictures.
        assertEquals(2, detail.findViewById<BannerViewPager>(R.id.frame_mall_prizes_guangao_bvp).adapter!!.count)
        assertEquals("￥19.9", detail.text(R.id.frame_mall_prizes_money))
        assertEquals("￥25.0", detail.text(R.id.frame_mall_prizes_money_yuan))
        assertEquals("销量：30", detail.text(R.id.frame_mall_prizes_xl))
        assertEquals(listOf("Fresh", "Picked this week"), listOf(detail.text(R.id.frame_mall_prizes_jjo), detail.text(R.id.frame_mall_prizes_jjt)))
        // rows lays the coupon list out at 1080 px wide so its rows exist, then joins each row's
        // visible texts with " | ". Each row here shows one text.
        assertEquals(listOf("领券减5元", "包邮券"), rows(detail.findViewById(R.id.frame_mall_yhq_recycler)))
        // The newest review shows under the goods.
        val first = detail.findViewById<LinearLayout>(R.id.frame_mall_prizes_pingjia_layout)
        // Reviews arrive from their own request, so the test waits for the single review row
        // before reading its texts.
        waitFor { first.childCount == 1 }
        // Only the first two visible texts are compared: the masked phone, then the review body.
        assertEquals(listOf("138****0003", "Arrived a day late"), texts(first).take(2))

        // Switching to the second tab shows the full review list and enlarges that tab's text.
        detail.findViewById<RadioButton>(R.id.mall_prizes_info_rbt_er).performClick()
        // Its tabs' text in pt of the 1080 wide design: the chosen one 48.
        assertEquals(48f * detail.resources.displayMetrics.widthPixels / 1080, detail.findViewById<RadioButton>(R.id.mall_prizes_info_rbt_er).textSize, 0.5f)
        val reviews = detail.findViewById<RecyclerView>(R.id.frame_mall_evaluate_recycler)
        waitFor { reviews.adapter!!.itemCount == 2 }
        // Each row is joined as "a | b | …", so index 1 picks the review text. The order shows the
        // newest review first.
        assertEquals(listOf("Arrived a day late", "Crisp and sweet"), rows(reviews).map { it.split(" | ")[1] })

        // Contact the shop: its service staff, then a chat about this goods.
        detail.findViewById<LinearLayout>(R.id.mall_prizes_info_lianxi).performClick()
        // Both the dialog and its adapter can be null until the staff request answers, hence the
        // null-safe chain inside the wait.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 1 }
        val staff = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler)
        // The part before the first " | " is the staff member's name.
        assertEquals(listOf("Fruit desk"), rows(staff).map { it.substringBefore(" | ") })
        tapRow(staff, 0)
        // started returns and consumes the intent the detail asked Robolectric to start. It is
        // null if nothing was started.
        val chat = started(detail)!!
        assertEquals(ChatDetailsActivity::class.java.name, chat.component!!.className)
        // The key holding the tagged goods id is not assumed. Any extra whose value equals
        // "[gid]1[/gid]" passes.
        assertEquals(true, chat.extras!!.keySet().any { chat.extras!!.get(it) == "[gid]1[/gid]" })
    }

    @Test
    fun j17_shareSendsTheProductPicture() {
        loggedInUser()
        val share = openProduct("Apples 2kg").findViewById<LinearLayout>(R.id.frame_mall_prizes_fx)
        // The share takes the first picture, once Glide has loaded it from the backend.
        waitFor { share.performClick(); popup()?.isShowing == true }
        popup()!!.contentView.findViewById<View>(R.id.game_end_retuen_wx).performClick()
        assertEquals("分享成功！", lastToast())
    }

    @Test
    fun j18_specPickerAddsToCart_andBuysNowForDelivery() {
        val user = loggedInUser()
        val detail = openProduct("Cotton T-shirt")
        detail.findViewById<RelativeLayout>(R.id.frame_mall_prizes_info).performClick()
        val picker = popup()!!.contentView
        // Picking a colour and then a size selects one style. The stock and price shown then
        // belong to that style.
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title1_rview), "Black")
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title2_rview), "M")
        assertEquals("库存：6", picker.findViewById<TextView>(R.id.mall_prizes_windows_kucun).text)
        assertEquals("￥62.0", picker.findViewById<TextView>(R.id.mall_prizes_windows_money).text)
        // The quantity starts at 1, so two taps on the plus give 3.
        repeat(2) { picker.findViewById<TextView>(R.id.mall_prizes_windows_guige_jia).performClick() }

        picker.findViewById<TextView>(R.id.mall_prizes_windows_bt_jiaru).performClick()
        waitFor { lastToast() == "已成功加入购物车" }
        // single() also fails if the add produced more than one basket row.
        val row = backend.mall.baskets.single()
        // Expects the user, style "403", quantity 3 and type "1" in the stored basket row.
        assertEquals(listOf(user.getIntValue("UserID"), "403", 3, "1"), listOf(row.getIntValue("UserID"), row.getString("SJ_Goods_StyleID"), row.getIntValue("Num"), row.getString("Type")))

        // Buy now orders just the 3 chosen, for delivery (type 3), at the style's price.
        picker.findViewById<TextView>(R.id.mall_prizes_windows_bt_liji).performClick()
        var pay: android.content.Intent? = null
        waitFor { started(detail)?.also { pay = it } != null }
        val order = ordersSent(pay!!).single()
        // The total is the style price times the quantity: 62.0 × 3 = 186.0. It comes with type 3
        // and the shop id "102".
        assertEquals(listOf(3, "102", "186.0"), listOf(order.type, order.phoneStoreID, order.total_Price))
        assertEquals(3, order.list!!.single().num)
        // Buying now closes the picker.
        assertFalse(popup()!!.isShowing)
    }

    @Test
    fun pickerKeepsTheQuantityWithinStock_andItsCloseShowsTheChoice() {
        // This test adds nothing to the basket unless the sold-out guard fails.
        loggedInUser()
        val detail = openProduct("Cotton T-shirt")
        detail.findViewById<RelativeLayout>(R.id.frame_mall_prizes_info).performClick()
        val picker = popup()!!.contentView
        val count = picker.findViewById<TextView>(R.id.mall_prizes_windows_guige_num)
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title1_rview), "White")
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title2_rview), "L")
        // Five taps on the plus stop at 3, the expectation for White L.
        repeat(5) { picker.findViewById<TextView>(R.id.mall_prizes_windows_guige_jia).performClick() }
        assertEquals("3", count.text)
        // Five taps on the minus stop at 1, never reaching 0.
        repeat(5) { picker.findViewById<TextView>(R.id.mall_prizes_windows_guige_jian).performClick() }
        assertEquals("1", count.text)

        // Black L is sold out: nothing reaches the basket.
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title1_rview), "Black")
        // The quantity stays 1 from above, but the newly chosen Black L is out of stock.
        picker.findViewById<TextView>(R.id.mall_prizes_windows_bt_jiaru).performClick()
        assertEquals("当前库存不足", lastToast())
        // firstOrNull returns null only when the basket list is empty.
        assertNull(backend.mall.baskets.firstOrNull())

        // Closing hands the choice to the page: format and surface names and the count.
        tapRow(picker.findViewById(R.id.mall_prizes_windows_guige_title2_rview), "M")
        // Black M with one plus tap gives a count of 2.
        picker.findViewById<TextView>(R.id.mall_prizes_windows_guige_jia).performClick()
        picker.findViewById<ImageView>(R.id.mall_prizes_windows_dismiss).performClick()
        // On closing, the picker writes colour, size and count back into the detail page.
        assertEquals(listOf("Black", "M", "2"), listOf(detail.text(R.id.frame_mall_prizes_se), detail.text(R.id.frame_mall_prizes_leixing), detail.text(R.id.frame_mall_prizes_num)))
        assertEquals("￥62.0", detail.text(R.id.frame_mall_prizes_money))
        assertEquals(View.VISIBLE, detail.findViewById<TextView>(R.id.frame_mall_prizes_leixing).visibility)
    }

    @Test
    fun aProductWithoutSpecsIsAddedAsItsFirstStyle() {
        val user = loggedInUser()
        // Emptying this product's flist removes its spec choices before the detail loads it.
        backend.mall.goods.first { it.getString("SJ_GoodsName") == "Wireless earbuds" }.getJSONArray("flist").clear()
        val detail = openProduct("Wireless earbuds")
        detail.findViewById<RelativeLayout>(R.id.frame_mall_prizes_info).performClick()
        // With no specs to pick, the add button works straight away.
        popup()!!.contentView.findViewById<TextView>(R.id.mall_prizes_windows_bt_jiaru).performClick()
        // Waits for the pending HTTP exchange, so the toast and the basket row are both in place.
        waitForHttp()
        assertEquals("已成功加入购物车", lastToast())
        val row = backend.mall.baskets.single()
        // Expects style "601", the product's first style, with the default quantity 1.
        assertEquals(listOf(user.getIntValue("UserID"), "601", 1), listOf(row.getIntValue("UserID"), row.getString("SJ_Goods_StyleID"), row.getIntValue("Num")))
    }
}
