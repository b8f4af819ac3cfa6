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

    private fun basket(uid: Int, goods: String, style: String, store: String, num: Int) = backend.mall.baskets.add(JSONObject(mapOf(
        "BasketID" to backend.mall.nextId.getAndIncrement().toString(), "UserID" to uid, "SJ_GoodsID" to goods,
        "SJ_Goods_StyleID" to style, "PhoneStoreID" to store, "Num" to num, "Type" to "1")))

    /** The user's unused coupon (State 0; 1 once used) of shop 101: spend [money], save [out]. */
    private fun coupon(uid: Int, type: Int, money: Double, out: Double) = JSONObject(mapOf("USJPromotionID" to 900, "SJPromotionID" to "1",
        "SJPromotionName" to "Spend $money save $out", "PhoneStoreID" to 101, "UserID" to uid, "Money" to money, "OutMoney" to out,
        "goodsids" to "", "State" to 0, "Type" to type, "etime" to "2099/12/31 00:00:00")).also { backend.mall.userPromotions.add(it) }

    /** With an address, the cart (of [count] shops) checked out whole: the pay screen and its shop rows. */
    private fun checkOut(count: Int): Pair<UserOrderPayActivity, List<View>> {
        AppCacheKeys.AddressCache.setAddress(Address().apply {
            sj_UserAddressID = "7"; realName = "Ann Lee"; phone = "13800000001"; province = "Beijing"; city = "Beijing"; area = "Dongcheng"; address = "1 Market Street"
        })
        val cart = Robolectric.buildActivity(MallShopCarActivity::class.java).setup().get()
        waitFor { (cart.findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        cart.findViewById<View>(R.id.mall_shop_car_allxuan).performClick()
        cart.findViewById<View>(R.id.mall_shop_car_jiesuan).performClick()
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        val pay = started(cart, UserOrderPayActivity::class.java)
        return pay to rows(pay.findViewById(R.id.user_order_pay_rviw), count)
    }

    /** Picks the only coupon offered to [shop]. */
    private fun pickCoupon(pay: UserOrderPayActivity, shop: View) {
        waitFor { shop.text(R.id.user_order_pay_item_price_yhq) == "1张可用" }
        shop.findViewById<View>(R.id.user_order_pay_item_price_yhq).performClick()
        val coupons = started(pay, MallMjActivity::class.java)
        rows(coupons.findViewById(R.id.mall_mj_recycler), 1)[0].performClick()
        returnResult(pay, coupons)
    }

    @Test
    fun checkOutTwoShopsWithACoupon() {
        val mall = backend.mall
        val uid = user(wallet = 200.0)
        basket(uid, "1", "101", "101", 3) // 59.7, freight 8 (free from 99)
        basket(uid, "4", "401", "102", 1) // 59.0, freight 10 (free from 199)
        val coupon = coupon(uid, 1, 50.0, 5.0)
        val (pay, shops) = checkOut(2)
        waitFor { pay.text(R.id.user_order_pay_price) == "￥136.70" }
        assertEquals("￥8.0", shops[0].text(R.id.user_order_pay_item_price_yf))
        assertEquals("￥10.0", shops[1].text(R.id.user_order_pay_item_price_yf))
        // Each shop counts its own coupons: none is the second shop's.
        waitForHttp()
        assertEquals("暂无可用", shops[1].text(R.id.user_order_pay_item_price_yhq))

        pickCoupon(pay, shops[0])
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

    /** A shop row's 实付 for goods 30 and freight 8: type 1 off the goods (not below 0), type 2 no freight, type 3 off the freight (not below 0). */
    @Test
    fun shopRowTakesTheCouponOffItsPart() {
        for ((type, out, pays) in listOf(Triple(1, 50.0, "8"), Triple(2, 0.0, "30"), Triple(3, 10.0, "30"))) {
            backend.reset()
            val uid = user()
            basket(uid, "8", "801", "101", 2)
            coupon(uid, type, 30.0, out)
            val (pay, shops) = checkOut(1)
            pickCoupon(pay, shops[0])
            // The row is bound again once the coupon is chosen.
            waitFor { pay.findViewById<RecyclerView>(R.id.user_order_pay_rviw).getChildAt(0).text(R.id.user_order_pay_item_price) == "实付：￥$pays" }
            // The total follows once the row's freight answer is in.
            waitFor { pay.text(R.id.user_order_pay_price) == "￥$pays.00" }
        }
    }
}
