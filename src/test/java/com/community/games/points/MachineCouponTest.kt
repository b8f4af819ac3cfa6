/*
 * Drives coupon redemption through scanned merchant codes: scan() feeds a code into the home
 * fragment's result handler, and each test then follows whichever screen the app opens. A code
 * with a machinecode parameter is expected to open the machine screen, and one without it the shop
 * payment screen. The challenge-coupon test instead opens the machine screen directly with only a
 * shop id. Coupons are seeded in the shared backend before each screen is built, so the screen's
 * first load already sees them.
 */
package com.community.games.points

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.activity.MainActivity
import com.community.games.backend.points
import com.community.games.pulgins.home.BusinessPayActivity
import com.community.games.pulgins.home.HomeFragment
import com.community.games.pulgins.user.ui.UserShopHBActivity
import com.community.games.pulgins.user.ui.YYGameChangeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J32: redeeming coupons at a machine and at a shop's till. */
class MachineCouponTest : PointsTest() {

    /** The home tab handing a scanned code on, as the scanner returns it. */
    private fun scan(code: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (main.fragments[0] as HomeFragment).onActivityResult(1000, Activity.RESULT_OK, Intent().putExtra("result", code))
        return main
    }

    @Test
    fun aCoinCouponIsSentToTheScannedMachine() {
        val uid = loggedInUser().getIntValue("UserID")
        val coin = backend.points.addCoupon(uid, "coin", 11)
        backend.points.addCoupon(uid, "coin", 11, mapOf("Type" to 17, "CouponName" to "Exchange coupon"))
        val machine = next<YYGameChangeActivity>(scan("http://merchant-qr.example/?adminid=11&machinecode=m7"))
        val list = machine.findViewById<RecyclerView>(R.id.recycler_yy_game)
        waitForRow(list, "Exchange coupon")

        row(list, rows(list).indexOfFirst { it.contains("Exchange coupon") }).findViewById<View>(R.id.img_code).performClick()
        // Tapping the exchange coupon's code icon opens a popup, and its QR caption is expected to
        // equal the text after the 兑换码： prefix in the list's second row.
        assertEquals(texts(row(list, 1)).first { it.startsWith("兑换码：") }.removePrefix("兑换码："), popup().findViewById<TextView>(R.id.user_order_qrcode_text).text.toString())

        // Row positions come from searching the row texts, because the order is the screen's own;
        // the coin coupon's row disappears only once the backend answers, so waitUntil lets the
        // looper run until then.
        row(list, rows(list).indexOfFirst { it.contains("Coin coupon") }).findViewById<View>(R.id.text_bt).performClick()
        waitUntil { rows(list).none { it.contains("Coin coupon") } }
        // The machine message must carry the scanned machine code m7 and a code built from the
        // coupon's UserCouponID, and the backend record returned by addCoupon must reach State 1.
        assertEquals(listOf(mapOf("MachineCode" to "m7", "Code" to "TB${coin.getString("UserCouponID")}_16")), backend.points.machineMessages)
        assertEquals(1, coin.getIntValue("State"))
    }

    @Test
    fun aDiscountCouponScalesThePriceAndAMoneyOffCouponTakesItsAmountOff() {
        val uid = loggedInUser().getIntValue("UserID")
        backend.points.addCoupon(uid, "discount")
        backend.points.addCoupon(uid, "cut")
        backend.points.addCoupon(uid, "cut", fields = mapOf("MoneyEnouth" to 60.0, "CouponName" to "Big spender"))
        val pay = next<BusinessPayActivity>(scan("http://merchant-qr.example/?adminid=11"))
        pay.findViewById<EditText>(R.id.business_pay_et_money).setText("50")
        pay.findViewById<View>(R.id.business_pay_bt_zhifu).performClick()
        // Three coupons exist, but the third carries MoneyEnouth 60, which is above the 50
        // entered, so the popup is expected to count only two.
        waitUntil { popup().findViewById<TextView>(R.id.text_youhuiquan).text.toString() == "有2张券可用 " }

        // Each pass starts from the full 50: the discount coupon gives ￥40.0 and the money-off
        // coupon gives ￥47.0, that is 50 − 3. Because the second pick does not give 37, it
        // replaces the first pick instead of stacking on it.
        for ((coupon, price) in listOf("Discount coupon" to "￥40.0", "Money-off coupon" to "￥47.0")) {
            popup().findViewById<View>(R.id.text_youhuiquan).performClick()
            // Peeked before next(), which consumes the started intent, so the request is still at
            // hand for routing the picker's result back.
            val request = shadowOf(pay).peekNextStartedActivityForResult()
            val picker = next<UserShopHBActivity>(pay)
            val list = picker.findViewById<RecyclerView>(R.id.recycler_hb)
            assertEquals(2, rows(list).size)
            row(list, rows(list).indexOfFirst { it.contains(coupon) }).performClick()
            // Robolectric does not pass a finished activity's result to its caller, so
            // receiveResult delivers the picker's code and intent to the payment screen's result
            // handler.
            shadowOf(pay).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            assertEquals(price, popup().findViewById<TextView>(R.id.text_big_info).text.toString())
        }
    }

    @Test
    fun aChallengeCouponForAPrizeTheShopNoLongerHasIsRefused() {
        val uid = loggedInUser().getIntValue("UserID")
        backend.points.addCoupon(uid, "coin", 11, mapOf("Type" to 14, "CouponName" to "Challenge coupon", "prizesid" to "99"))
        // Built without a scan: only the shop id 11 is passed, so no machine code is involved.
        val intent = Intent(RuntimeEnvironment.getApplication(), YYGameChangeActivity::class.java).putExtra(YYGameChangeActivity.adminIdKey, "11")
        val shop = Robolectric.buildActivity(YYGameChangeActivity::class.java, intent).setup().get()
        val list = shop.findViewById<RecyclerView>(R.id.recycler_yy_game)
        row(list, waitForRow(list, "Challenge coupon")).findViewById<View>(R.id.text_bt).performClick()
        waitUntil { toast() == "当前商家没有可挑战奖品" }
        assertEquals(null, shadowOf(shop).nextStartedActivity)
    }
}
