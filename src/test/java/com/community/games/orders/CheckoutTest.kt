package com.community.games.orders

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.backend.mall
import com.community.games.pulgins.mall.MallMjActivity
import com.community.games.pulgins.mall.MallShopCarActivity
import com.community.games.pulgins.user.model.Address
import com.community.games.pulgins.user.ui.userorder.UserOrderActivity
import com.community.games.pulgins.user.ui.userorder.UserOrderPayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J20: checking out the cart of two shops: freight per shop, a full-reduction coupon taken off
 * once, one submission for both, paid from the wallet. (A tall screen, so both shops' rows are bound.)
 */
@Config(qualifiers = "h1600dp")
class CheckoutTest : OrdersTest() {

    @Test
    fun checkOutTwoShopsWithACoupon() {
        val uid = user(wallet = 200.0)
        AppCacheKeys.AddressCache.setAddress(Address().apply {
            sj_UserAddressID = "7"; realName = "Ann Lee"; phone = "13800000001"; province = "Beijing"; city = "Beijing"; area = "Dongcheng"; address = "1 Market Street"
        })
        val mall = backend.mall
        fun basket(goods: String, style: String, store: String, num: Int) = mall.baskets.add(JSONObject(mapOf(
            "BasketID" to mall.nextId.getAndIncrement().toString(), "UserID" to uid, "SJ_GoodsID" to goods,
            "SJ_Goods_StyleID" to style, "PhoneStoreID" to store, "Num" to num, "Type" to "1")))
        basket("1", "101", "101", 3) // 59.7, freight 8 (free from 99)
        basket("4", "401", "102", 1) // 59.0, freight 10 (free from 199)
        // The user's unused coupon (State 0; 1 once used) of shop 101: spend 50, save 5.
        val coupon = JSONObject(mapOf("USJPromotionID" to 900, "SJPromotionID" to "1", "SJPromotionName" to "Spend 50 save 5", "PhoneStoreID" to 101,
            "UserID" to uid, "Money" to 50.0, "OutMoney" to 5.0, "goodsids" to "", "State" to 0, "Type" to 1, "etime" to "2099/12/31 00:00:00"))
        mall.userPromotions.add(coupon)

        val cart = Robolectric.buildActivity(MallShopCarActivity::class.java).setup().get()
        waitFor { (cart.findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        cart.findViewById<View>(R.id.mall_shop_car_allxuan).performClick()
        cart.findViewById<View>(R.id.mall_shop_car_jiesuan).performClick()
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        val pay = started(cart, UserOrderPayActivity::class.java)
        val shops = rows(pay.findViewById(R.id.user_order_pay_rviw), 2)
        waitFor { pay.text(R.id.user_order_pay_price) == "￥136.70" }
        assertEquals("￥8.0", shops[0].text(R.id.user_order_pay_item_price_yf))
        assertEquals("￥10.0", shops[1].text(R.id.user_order_pay_item_price_yf))

        waitFor { shops[0].text(R.id.user_order_pay_item_price_yhq) == "1张可用" }
        shops[0].findViewById<View>(R.id.user_order_pay_item_price_yhq).performClick()
        val coupons = started(pay, MallMjActivity::class.java)
        rows(coupons.findViewById(R.id.mall_mj_recycler), 1)[0].performClick()
        returnResult(pay, coupons)
        waitFor { pay.text(R.id.user_order_pay_price) == "￥131.70" }

        pay.findViewById<View>(R.id.user_order_pay_bt).performClick()
        waitFor { popupShowing() }
        assertEquals("131.7", (popupView(R.id.pay_windows_money) as TextView).text.toString())
        assertEquals(1, mall.payOrders.size)
        assertEquals(listOf("62.7", "69.0"), mall.orders.map { it.getString("Total_Price") })
        assertEquals(1, coupon.getIntValue("State"))

        popupView(R.id.pay_windows_qb).performClick()
        waitFor { pay.isFinishing }
        assertEquals(listOf(4, 4), mall.orders.map { it.getIntValue("State") })
        assertEquals(68.3, wallet(uid), 1e-9)
        assertEquals(UserOrderActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }
}
