/*
 * Checks two coupon screens against the backend's promotions. The offers screen's rows show
 * whether a coupon can be grabbed and count down to its end. The held-coupons screen's rows show
 * whether a coupon is usable and lead to its store. held() adds a held coupon for a store in a
 * given state. The later tests force row views to be reused, by refreshing in place or by
 * scrolling a short list, to check that a rebound row drops the look and the timer of the coupon
 * it showed before.
 */
package com.community.games.points

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.backend.mall
import com.community.games.pulgins.mall.onlybusiness.OnlyBusinessActivity
import com.community.games.pulgins.user.ui.UserYHQActivity
import com.community.games.pulgins.user.ui.UserYHQKLActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** J32: the shop coupons on offer and the ones the user holds. */
class ShopCouponsTest : PointsTest() {

    @Test
    fun offersShowWhetherTheyCanBeGrabbedYet() {
        loggedInUser()
        val offers = Robolectric.buildActivity(UserYHQKLActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.user_yhq_kl_recycler)
        waitForRow(list, "￥6")
        // Each row is reduced to its first and last texts: the amount or name, and the button.
        assertEquals(listOf("￥5 | 立即抢券", "包邮券 | 立即抢券", "￥15 | 立即抢券", "￥6 | 准备抢券"),
            rows(list).map { it.substringBefore(" |") + " | " + it.substringAfterLast("| ") })
    }

    /** A store coupon the user holds: state 0 usable, 1 used. */
    private fun held(uid: Int, id: Int, store: Int, state: Int) = backend.mall.userPromotions.add(JSONObject(true).apply {
        // Every held coupon is worth 5 off 50 and has the same validity window; only the id, store
        // and state vary.
        put("USJPromotionID", id); put("SJPromotionName", "Coupon $id"); put("PhoneStoreID", store)
        put("phonestorename", "Store $store"); put("UserID", uid); put("Money", 50.0); put("OutMoney", 5.0)
        put("goodsids", ""); put("State", state); put("stime", "2026/01/01 00:00:00"); put("etime", "2027/12/31 00:00:00"); put("Type", 1)
    })

    @Test
    fun aHeldStoreCouponLeadsToItsStore() {
        val uid = loggedInUser().getIntValue("UserID")
        held(uid, 1, 102, 1)
        held(uid, 2, 101, 0)
        val coupons = Robolectric.buildActivity(UserYHQActivity::class.java).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.yhq_recycler)
        waitForRow(list, "Store 102")
        // The usable store 101 coupon is listed first although it was added second; the fourth
        // text holds the store restriction.
        assertEquals(listOf("【限Store 101可用】 | 立即使用", "【限Store 102可用】 | 已使用"),
            rows(list).map { it.split(" | ")[3] + " | " + it.substringAfterLast("| ") })
        row(list, 1).findViewById<View>(R.id.user_yhq_item_bt).performClick()
        // A used coupon's button starts nothing.
        assertEquals(null, shadowOf(coupons).nextStartedActivity)
        row(list, 0).findViewById<View>(R.id.user_yhq_item_bt).performClick()
        val store = shadowOf(coupons).nextStartedActivity
        assertEquals(OnlyBusinessActivity::class.java.name, store.component!!.className)
    }

    @Test
    fun aRowRefreshedOntoAnEndedCouponCountsNoMore() {
        val uid = loggedInUser().getIntValue("UserID")
        val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val offer = backend.mall.promotions.first { it.getString("SJPromotionID") == "1" }
        // Setting every other promotion's State to "0" is expected to leave offer 1 as the only
        // row.
        backend.mall.promotions.filter { it !== offer }.forEach { it["State"] = "0" }
        // Ends one hour (3,600,000 ms) from now, so its row shows a running countdown.
        offer["etime"] = time.format(Date(System.currentTimeMillis() + 3_600_000))
        val offers = Robolectric.buildActivity(UserYHQKLActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.user_yhq_kl_recycler)
        waitForRow(list, "立即抢券")
        val shown = row(list, 0)

        // Meanwhile the user took the coupon and it ended; the refresh binds the same row to it.
        backend.mall.userPromotions.add(JSONObject(true).apply { put("UserID", uid); put("SJPromotionID", "1"); put("State", 0) })
        // Now it ended a minute ago.
        offer["etime"] = time.format(Date(System.currentTimeMillis() - 60_000))
        offers.findViewById<SmartRefreshLayout>(R.id.user_yhq_kl_refreshLayout).autoRefresh()
        waitForRow(list, "已领取")
        // The refresh rebinds the very same view object.
        assertSame(shown, row(list, 0))
        val count = shown.findViewById<CountdownView>(R.id.user_hyq_kl_time)
        val button = shown.findViewById<TextView>(R.id.user_hyq_kl_bt)
        assertEquals("00:00:00", count.text.toString())
        // The hour the coupon had left passes: neither the count nor its end reaches the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        assertEquals(listOf("00:00:00", "已领取"), listOf(count.text.toString(), button.text.toString()))
    }

    @Test
    fun aCouponRowTakesTheLookOfTheCouponItIsScrolledOnto() {
        val uid = loggedInUser().getIntValue("UserID")
        (1..4).forEach { held(uid, it, 101, 0) }
        (5..8).forEach { held(uid, it, 102, 1) }
        val coupons = Robolectric.buildActivity(UserYHQActivity::class.java).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.yhq_recycler)
        waitForRow(list, "Store 102")
        // The height of one row, used to size the list to two rows and to scroll one row at a
        // time.
        val height = row(list, 0).height
        // A screen two rows high: scrolled down, the usable coupons' rows are reused for used ones; back up, the reverse.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2 * height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2 * height)
        fun buttons() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.user_yhq_item_bt) }
        // Eight row heights reach the end of the eight coupons, so the visible rows now show used
        // coupons.
        repeat(8) { list.scrollBy(0, height) }
        assertEquals(listOf("已使用", "已使用"), buttons().map { it.text.toString() })
        for (used in buttons()) {
            used.performClick()
            assertEquals(null, shadowOf(coupons).nextStartedActivity)
        }
        repeat(8) { list.scrollBy(0, -height) }
        val white = ContextCompat.getColor(coupons, R.color.app_white)
        // Back at the top, the reused rows show usable coupons again, with both the button text
        // and the white colour restored.
        assertEquals(listOf("立即使用" to white, "立即使用" to white), buttons().map { it.text.toString() to it.currentTextColor })
    }
}
