/*
 * Lists a user's sample orders in the order screen's state tabs and acts on them through row
 * buttons and a confirm dialog. The first test cancels the order to pay and confirms receipt of
 * the order to receive. It checks each order's State in the fake backend and the rows the tabs
 * then show. The second test turns an order into one awaiting consumption and opens its code popup
 * from the list.
 */
package com.community.games.orders

import android.view.View
import android.widget.ImageView
import com.community.games.R
import com.community.games.backend.orders
import com.community.games.pulgins.user.ui.userorder.UserOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** J22: my orders by state (the tabs of UserOrderActivity), cancel and confirm receipt. */
class OrderListTest : OrdersTest() {

    @Test
    fun ordersByStateCancelAndReceive() {
        // To pay, to send, to receive, done.
        val (toPay, _, toReceive, _) = backend.orders.addSampleOrders(user())
        // As the Me tab opens it: the first tab, orders to pay.
        val activity = Robolectric.buildActivity(UserOrderActivity::class.java).setup().get()
        val paying = orderTab(activity, 0)
        val row = rows(paying, 1)[0]
        assertEquals("Corner Fruit Shop", row.text(R.id.user_order_fragment_item_dian_name))
        assertEquals("等待买家付款", row.text(R.id.user_order_fragment_item_dian_type))
        assertEquals("共2件商品", row.text(R.id.user_order_fragment_item_num_text))
        // The total of 47.8 includes the 8.0 freight shown in brackets.
        assertEquals("合计：¥47.8含运费（¥8.0）", row.text(R.id.user_order_fragment_item_num_pice))

        row.findViewById<View>(R.id.user_order_fragment_item_num_bt_quxiao).performClick()
        // Cancelling asks in a dialog first, and confirm() accepts it.
        confirm()
        // Re-reads the to-pay tab, now expected to have no rows.
        rows(paying, 0)
        // A cancelled order gets State 2.
        assertEquals(2, toPay.getIntValue("State"))

        val receiving = rows(orderTab(activity, 2), 1)[0]
        assertEquals("确认收货", receiving.text(R.id.user_order_fragment_item_num_bt_shanchu))
        receiving.findViewById<View>(R.id.user_order_fragment_item_num_bt_shanchu).performClick()
        confirm()
        // Confirming receipt sets State 3 once the request answers.
        waitFor { toReceive.getIntValue("State") == 3 }
        // Afterwards tab 5 is expected to hold two rows.
        rows(orderTab(activity, 5), 2)
    }

    @Test
    fun pickupOrderShowsItsConsumptionCode() {
        val order = backend.orders.addSampleOrders(user())[1]
        // State 6 and a Password make this order appear in tab 3 as awaiting consumption.
        order["State"] = 6
        order["Password"] = "20240501"
        val activity = Robolectric.buildActivity(UserOrderActivity::class.java).setup().get()
        val row = rows(orderTab(activity, 3), 1)[0]
        assertEquals("待消费", row.text(R.id.user_order_fragment_item_dian_type))
        row.findViewById<View>(R.id.user_order_fragment_item_hxm).performClick()
        // The popup's image must have a drawable, meaning the code picture was produced.
        assertNotNull((popupView(R.id.user_order_prizes_info_er_windows_img) as ImageView).drawable)
    }
}
