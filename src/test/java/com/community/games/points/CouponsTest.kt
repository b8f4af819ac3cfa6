package com.community.games.points

import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.backend.points
import com.community.games.pulgins.user.ui.UserShopHBActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CouponsTest : PointsTest() {

    @Test
    fun myCouponsShowTheUnusedOnes() {
        val uid = loggedInUser().getIntValue("UserID")
        backend.points.addCoupon(uid, "cut")
        backend.points.addCoupon(uid, "coin").put("State", 1)
        val activity = Robolectric.buildActivity(UserShopHBActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_hb)
        waitFor { list.adapter!!.itemCount == 1 }
        val shown = rows(list)
        println(shown)
        assertEquals(1, shown.size)
        assertTrue(shown[0], shown[0].contains("红包券名：Money-off coupon"))
    }
}
