package com.community.games.points

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.backend.mall
import com.community.games.pulgins.mall.onlybusiness.OnlyBusinessActivity
import com.community.games.pulgins.user.ui.UserYHQActivity
import com.community.games.pulgins.user.ui.UserYHQKLActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J32: the shop coupons on offer and the ones the user holds. */
class ShopCouponsTest : PointsTest() {

    @Test
    fun offersShowWhetherTheyCanBeGrabbedYet() {
        loggedInUser()
        val offers = Robolectric.buildActivity(UserYHQKLActivity::class.java).setup().get()
        val list = offers.findViewById<RecyclerView>(R.id.user_yhq_kl_recycler)
        waitForRow(list, "￥6")
        assertEquals(listOf("￥5 | 立即抢券", "包邮券 | 立即抢券", "￥15 | 立即抢券", "￥6 | 准备抢券"),
            rows(list).map { it.substringBefore(" |") + " | " + it.substringAfterLast("| ") })
    }

    @Test
    fun aHeldStoreCouponLeadsToItsStore() {
        val uid = loggedInUser().getIntValue("UserID")
        fun held(id: Int, store: Int, state: Int) = backend.mall.userPromotions.add(JSONObject(true).apply {
            put("USJPromotionID", id); put("SJPromotionName", "Coupon $id"); put("PhoneStoreID", store)
            put("phonestorename", "Store $store"); put("UserID", uid); put("Money", 50.0); put("OutMoney", 5.0)
            put("goodsids", ""); put("State", state); put("stime", "2026/01/01 00:00:00"); put("etime", "2027/12/31 00:00:00"); put("Type", 1)
        })
        held(1, 102, 1)
        held(2, 101, 0)
        val coupons = Robolectric.buildActivity(UserYHQActivity::class.java).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.yhq_recycler)
        waitForRow(list, "Store 102")
        assertEquals(listOf("【限Store 101可用】 | 立即使用", "【限Store 102可用】 | 已使用"),
            rows(list).map { it.split(" | ")[3] + " | " + it.substringAfterLast("| ") })
        row(list, 1).findViewById<View>(R.id.user_yhq_item_bt).performClick()
        assertEquals(null, shadowOf(coupons).nextStartedActivity)
        row(list, 0).findViewById<View>(R.id.user_yhq_item_bt).performClick()
        val store = shadowOf(coupons).nextStartedActivity
        assertEquals(OnlyBusinessActivity::class.java.name, store.component!!.className)
    }
}
