/*
 * Buys diamonds on the diamonds screen with a points coupon and pays from the wallet, then checks
 * the user's wallet, YB and the coupon's state in the fake backend. Picking the offered coupon and
 * confirming in the coupon popup leads into the pay popup, so the steps must run in that order.
 */
package com.community.games.orders

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.backend.points
import com.community.games.pulgins.user.ui.UserDiamondsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J27: buying diamonds with a coupon, paid from the wallet. */
class DiamondsTest : OrdersTest() {

    @Test
    fun buyDiamondsWithACoupon() {
        val uid = user(wallet = 30.0)
        // The coupon is stored with Type 2 and a Money of 2.0, the amount the test expects to be
        // taken off.
        val coupon = backend.points.addCoupon(uid, "share", fields = mapOf("Type" to 2, "Money" to 2.0, "yb" to 20, "CouponName" to "2 off"))
        val shop = Robolectric.buildActivity(UserDiamondsActivity::class.java).setup().get()
        val first = rows(shop.findViewById(R.id.recycler_comsume), 3)[0]
        assertEquals("100钻石", first.text(R.id.text_number))
        first.performClick()

        // The coupon window offers the coupon; picked in the coupon list, it takes 2 off.
        pickTheOfferedCoupon(shop)
        // The price after the coupon is 8.0. Adding back the 2 taken off gives 10.0 for 100
        // diamonds.
        assertEquals("￥8.0", (popupView(R.id.text_big_info) as TextView).text.toString())
        popupView(R.id.text_ok).performClick()

        // The confirm step replaces the coupon popup with the pay popup. The wait lasts until the
        // latest popup holds the pay amount view.
        waitFor { popup().isShowing && popup().contentView.findViewById<TextView>(R.id.pay_windows_money) != null }
        assertEquals("8.0", (popupView(R.id.pay_windows_money) as TextView).text.toString())
        popupView(R.id.pay_windows_qb).performClick()
        waitFor { shop.isFinishing }
        val row = backend.state.user(uid)!!
        // The wallet drops from 30.0 by the 8.0 paid, leaving 22.0.
        assertEquals(22.0, row.getDoubleValue("Wallet"), 1e-9)
        assertEquals(120.0, row.getDoubleValue("YB"), 0.0)
        // State 1 marks the coupon as used.
        assertEquals(1, coupon.getIntValue("State"))
    }
}
