/*
 * Tests starting a prize challenge from a prize shop's home. selectedShopHome prepares the state
 * the home tab would leave: the server config, the selected admin id, the location and the cached
 * prize list. It then opens the shop home with the JSON of the shop to show. startChallenge opens
 * a prize's details and taps the challenge button, and pickCoupon chooses a coupon in the picker
 * and routes the result back. The tests check the cost shown, the rounding, the balance named in
 * the shortfall dialog, and that another shop's home loads its own prizes.
 */
package com.community.games.points

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.activity.MainActivity
import com.community.games.backend.mall
import com.community.games.backend.points
import com.community.games.pulgins.prizes.PrizesDetailsActivity
import com.community.games.pulgins.prizes.PrizesShopHomeActivity
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.user.ui.UserShopHBActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J34: a prize shop's prizes, a prize's details and starting its challenge with a coupon. */
class PrizesJobTest : PointsTest() {

    /**
     * Round-trips the backend's shop record through JSON into the app's PrizesSJZQ type; the !!
     * fails the test at once if the shop id is unknown.
     */
    private fun shop(adminId: Int) = JSON.parseObject(backend.mall.prizeShop(adminId.toString())!!.toJSONString(), PrizesSJZQ::class.java)

    private fun prizes(adminId: Int) = backend.mall.prizes.filter { it.getIntValue("AdminID") == adminId }
        .map { JSON.parseObject(it.toJSONString(), Prizes::class.java) }

    /** The selected shop's home, with its prizes cached as the home tab leaves them. */
    private fun selectedShopHome(adminId: Int, open: Int = adminId): PrizesShopHomeActivity {
        cacheServerConfig()
        AppState.adminId = adminId
        AppCacheKeys.LocationCache.setLocation(shop(adminId))
        // The cache holds shop adminId's prizes, leaving out those whose invented is 10.
        AppCacheKeys.PrizesNoTowerCache.setPrizesNoTower(prizes(adminId).filter { it.invented != 10 })
        // The intent names shop open, which defaults to the selected shop; passing another id
        // shows a shop whose prizes are not in the cache.
        return Robolectric.buildActivity(PrizesShopHomeActivity::class.java,
            android.content.Intent().putExtra(PrizesShopHomeActivity.intentKey, JSON.toJSONString(shop(open)))).setup().get()
    }

    /** Opens the prize's details from the shop home and taps 开始挑战. */
    private fun startChallenge(home: PrizesShopHomeActivity, prize: String): PrizesDetailsActivity {
        val list = home.findViewById<RecyclerView>(R.id.recycler_shop_prizes_list)
        row(list, waitForRow(list, prize)).performClick()
        val details = next<PrizesDetailsActivity>(home)
        details.findViewById<View>(R.id.prizes_details_bt_kais).performClick()
        return details
    }

    /** Picks the coupon the window offers, in the list it opens, and hands the choice back. */
    private fun pickCoupon(details: PrizesDetailsActivity, name: String) {
        waitUntil { popup().findViewById<TextView>(R.id.text_youhuiquan).text.startsWith("有") }
        popup().findViewById<View>(R.id.text_youhuiquan).performClick()
        // Peeked before next() consumes the intent, so the picker's result can be delivered back
        // to details with receiveResult.
        val request = shadowOf(details).peekNextStartedActivityForResult()
        val picker = next<UserShopHBActivity>(details)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_hb)
        row(list, rows(list).indexOfFirst { it.contains(name) }).performClick()
        shadowOf(details).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun challengeStartsWithTheChosenCoupon() {
        val uid = loggedInUser(fields = mapOf("YB" to 5.0)).getIntValue("UserID")
        val coupon = backend.points.addCoupon(uid, "share")
        // Only the cached state is wanted here, since the home screen is reached again through
        // MainActivity's prizes button.
        selectedShopHome(11)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_fragment_rlatou_maintop_img_prizes).performClick()
        val home = next<PrizesShopHomeActivity>(main)
        val details = startChallenge(home, "Fruit basket")
        assertEquals("开始挑战（消耗30钻石）", details.findViewById<TextView>(R.id.prizes_details_bt_kais).text.toString())
        assertEquals("3.0钻石", popup().findViewById<TextView>(R.id.text_big_info).text.toString())
        pickCoupon(details, "Share reward")
        // Choosing the share coupon lowers the popup's cost from 3.0 to 1.0 diamonds.
        assertEquals("1.0钻石", popup().findViewById<TextView>(R.id.text_big_info).text.toString())
        popup().findViewById<View>(R.id.text_ok).performClick()

        val game = shadowOf(details).nextStartedActivity
        assertEquals(GameManageActivity::class.java.name, game.component!!.className)
        val prize = JSON.parseObject(game.getStringExtra(GameManageActivity.prizesEntityKey), Prizes::class.java)
        assertEquals("Fruit basket", prize.prizesName)
        // The started game's prize JSON carries the chosen coupon's id.
        assertEquals(coupon.getString("UserCouponID"), prize.userCouponID)
        assertEquals(1, prize.userYHMoney)
        assertEquals(0, prize.usemoneytype)
    }

    @Test
    fun aCostWithCentsIsRoundedUpBeforeTheBalanceCheck() {
        val uid = loggedInUser(fields = mapOf("YB" to 1.8)).getIntValue("UserID")
        backend.points.addCoupon(uid, "share", fields = mapOf("Money" to 1.5))
        val details = startChallenge(selectedShopHome(11), "Fruit basket")
        pickCoupon(details, "Share reward")
        popup().findViewById<View>(R.id.text_ok).performClick()
        // With a 1.8 balance, the dialog asks for 2 diamonds, a whole number, and no game is
        // started.
        assertTrue(dialogText(), dialogText().startsWith("本次挑战需要 2 钻石"))
        assertEquals(null, shadowOf(details).nextStartedActivity)
    }

    @Test
    fun theShortfallNamesTheBalanceThatWasChecked() {
        loggedInUser(fields = mapOf("YB" to 100.0, "sjYB" to 1))
        val details = startChallenge(selectedShopHome(11), "Fruit basket")
        // Selects the shop balance, so the dialog must name sjYB's 1 and not the 100 in YB.
        popup().findViewById<View>(R.id.youhuiquan_rbt_sj).performClick()
        popup().findViewById<View>(R.id.text_ok).performClick()
        assertTrue(dialogText(), dialogText().contains("您当前账户剩余钻石为 1,"))
    }

    @Test
    fun anotherShopShowsItsOwnPrizesNotTheCachedOnes() {
        val home = selectedShopHome(11, open = 12)
        val list = home.findViewById<RecyclerView>(R.id.recycler_shop_prizes_list)
        waitForRow(list, "Board game")
        // Only shop 12's single prize is shown, and none of shop 11's cached prizes.
        assertEquals(listOf("Board game"), rows(list))
    }
}
