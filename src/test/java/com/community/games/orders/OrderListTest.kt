package com.community.games.orders

import com.community.games.R
import com.community.games.backend.orders
import com.community.games.pulgins.user.ui.userorder.UserOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J22: my orders by state (the tabs of UserOrderActivity), cancel and confirm receipt. */
class OrderListTest : OrdersTest() {

    @Test
    fun ordersByStateCancelAndReceive() {
        val uid = user()
        // To pay, to send, to receive, done.
        val (toPay, _, toReceive, _) = backend.orders.addSampleOrders(uid)
        // As the Me tab opens it: the first tab, orders to pay.
        val activity = Robolectric.buildActivity(UserOrderActivity::class.java).setup().get()
        val paying = orderTab(activity, 0)
        waitFor { paying.childCount == 1 }
        val row = paying.getChildAt(0)
        assertEquals("Corner Fruit Shop", row.text(R.id.user_order_fragment_item_dian_name))
        assertEquals("等待买家付款", row.text(R.id.user_order_fragment_item_dian_type))
        assertEquals("共2件商品", row.text(R.id.user_order_fragment_item_num_text))
        assertEquals("合计：¥47.8含运费（¥8.0）", row.text(R.id.user_order_fragment_item_num_pice))

        row.findViewById<android.view.View>(R.id.user_order_fragment_item_num_bt_quxiao).performClick()
        confirm()
        waitFor { toPay.getIntValue("State") == 2 && paying.adapter!!.itemCount == 0 }

        val receiving = orderTab(activity, 2)
        waitFor { receiving.childCount == 1 }
        assertEquals("确认收货", receiving.getChildAt(0).text(R.id.user_order_fragment_item_num_bt_shanchu))
        receiving.getChildAt(0).findViewById<android.view.View>(R.id.user_order_fragment_item_num_bt_shanchu).performClick()
        confirm()
        waitFor { toReceive.getIntValue("State") == 3 && receiving.adapter!!.itemCount == 0 }
        val done = orderTab(activity, 5)
        waitFor { done.adapter!!.itemCount == 2 }
    }
}
