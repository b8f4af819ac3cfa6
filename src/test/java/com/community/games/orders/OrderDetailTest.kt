/*
 * Opens an order's detail from the order list and runs two after-sale flows on it: a refund asked
 * and withdrawn, and a return sent back with a courier. Each flow opens a form from the detail,
 * fills it, and hands its result back with returnResult. It then reads the order and its first
 * item in the fake backend. The order's State and its item's State move separately, so both are
 * checked. One step, the shop agreeing to the return, is done by writing the item state directly.
 */
package com.community.games.orders

import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.backend.orders
import com.community.games.pulgins.user.ui.userorder.UserOrderActivity
import com.community.games.pulgins.user.ui.userorder.UserOrderExpressActivity
import com.community.games.pulgins.user.ui.userorder.UserOrderPrizesInfoActivity
import com.community.games.pulgins.user.ui.userorder.UserOrderRefundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** J23: an order's detail from the list, with its refund, return and courier. */
class OrderDetailTest : OrdersTest() {

    /**
     * The first entry of an order's list, whose State tracks the after-sale request.
     */
    private val JSONObject.item: JSONObject get() = getJSONArray("list").getJSONObject(0)

    /** Opens the detail of the only order in the tab at [index] by tapping its product. */
    private fun detailFrom(index: Int): UserOrderPrizesInfoActivity {
        val orders = Robolectric.buildActivity(UserOrderActivity::class.java).setup().get()
        // The click goes to the first child of the first row's product layout, which is what opens
        // the detail.
        rows(orderTab(orders, index), 1)[0].findViewById<android.view.ViewGroup>(R.id.user_order_fragment_item_prize_layout).getChildAt(0).performClick()
        return started(orders, UserOrderPrizesInfoActivity::class.java)
    }

    /** Taps [button] of the detail, which opens the reason form, and sends [reason]. */
    private fun askWithReason(detail: UserOrderPrizesInfoActivity, reason: String) {
        // On this detail the same button serves for refund, return or withdrawal, depending on the
        // state.
        detail.findViewById<View>(R.id.user_order_prizes_info_bttow).performClick()
        val form = started(detail, UserOrderRefundActivity::class.java)
        form.findViewById<EditText>(R.id.user_order_refun_etid).setText(reason)
        form.findViewById<View>(R.id.user_order_refun_bt_ok).performClick()
        // Delivers the form's result to the detail, as Android would on returning.
        returnResult(detail, form)
    }

    @Test
    fun refundAskedThenWithdrawn() {
        // Sample order 1 is the one waiting to be sent, shown in tab 1.
        val order = backend.orders.addSampleOrders(user())[1]
        val detail = detailFrom(1)
        assertEquals("待发货", detail.text(R.id.user_order_prizes_info_state))
        assertEquals("申请退款", detail.text(R.id.user_order_prizes_info_bttow))
        askWithReason(detail, "wrong size")
        waitFor { detail.isFinishing }
        // A refund marks the item 6 with its reason and moves the whole order to 7.
        assertEquals(6, order.item.getIntValue("State"))
        assertEquals("wrong size", order.item.getString("returnbackwhy"))
        assertEquals(7, order.getIntValue("State"))

        // The after-sale tab shows it; its detail offers to withdraw the request, which restores the order.
        val again = detailFrom(4)
        assertEquals("申请退款中", again.text(R.id.user_order_prizes_info_state))
        assertEquals("取消申请", again.text(R.id.user_order_prizes_info_bttow))
        again.findViewById<View>(R.id.user_order_prizes_info_bttow).performClick()
        waitFor { again.isFinishing }
        // Withdrawing sets the item back to 1 and the order back to 4.
        assertEquals(1, order.item.getIntValue("State"))
        assertEquals(4, order.getIntValue("State"))
    }

    @Test
    fun returnSentBackWithItsCourier() {
        // Sample order 2 is the one waiting to be received, shown in tab 2.
        val order = backend.orders.addSampleOrders(user())[2]
        val detail = detailFrom(2)
        assertEquals("申请退货", detail.text(R.id.user_order_prizes_info_bttow))
        askWithReason(detail, "broken")
        // Item state 2 means the return was asked. The test waits because the request answers
        // asynchronously.
        waitFor { order.item.getIntValue("State") == 2 }
        // A return keeps the order where it was (to receive); the shop agrees to it.
        assertEquals(5, order.getIntValue("State"))
        // Writing the item state 3 stands for the shop accepting the return. The next detail
        // opened from the list then offers sending it back.
        order.item["State"] = 3

        val agreed = detailFrom(2)
        assertEquals("确认退货中", agreed.text(R.id.user_order_prizes_info_state))
        assertEquals(View.VISIBLE, agreed.findViewById<View>(R.id.user_order_prizes_info_btone).visibility)
        assertEquals(View.VISIBLE, agreed.findViewById<View>(R.id.user_order_prizes_info_bttow).visibility)
        assertEquals("确定退货", agreed.text(R.id.user_order_prizes_info_bttow))
        agreed.findViewById<View>(R.id.user_order_prizes_info_bttow).performClick()
        val courier = started(agreed, UserOrderExpressActivity::class.java)
        courier.findViewById<EditText>(R.id.user_order_express_name).setText("shunfeng")
        courier.findViewById<EditText>(R.id.user_order_express_num).setText("SF123")
        courier.findViewById<View>(R.id.user_order_express_ok).performClick()
        // The courier form closes itself on confirming.
        assertTrue(courier.isFinishing)
        returnResult(agreed, courier)
        // Item state 4, with the company and code stored, means the goods have been sent back.
        waitFor { order.item.getIntValue("State") == 4 }
        assertEquals("shunfeng", order.item.getString("KDCompany"))
        assertEquals("SF123", order.item.getString("KDCode"))
    }
}
