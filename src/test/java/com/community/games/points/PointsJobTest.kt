/*
 * Checks the points screen against seeded balances: platform points come from the logged-in user's
 * Points field, shop points from setSjPoints and the history from addHistory. The first test walks
 * both tabs and then the history screen. The second spends shop points on a prize and checks the
 * backend, the cached user and the platform balance.
 */
package com.community.games.points

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.backend.points
import com.community.games.pulgins.user.ui.UserExchangePrizesListActivity
import com.community.games.pulgins.user.ui.UserPointsHistoryActivity
import com.community.games.pulgins.user.ui.userpoitns.UserPointActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J29: the points screen (platform and shop points) and the points history. */
class PointsJobTest : PointsTest() {

    @Test
    fun pointsScreenShowsBalancesShopsAndHistory() {
        val uid = loggedInUser(fields = mapOf("Points" to 120)).getIntValue("UserID")
        backend.points.setSjPoints(uid, 21, 300)
        backend.points.addHistory(uid, 0, 120, 120, 1)
        val screen = Robolectric.buildActivity(UserPointActivity::class.java).setup().get()
        val shops = screen.findViewById<RecyclerView>(R.id.user_point_tbq_fragment_recycler)
        waitForRow(shops, "Garden Games")
        assertEquals("120", screen.findViewById<TextView>(R.id.user_point_tbq_fragment_textNum).text.toString())
        // Only each row's first text, the shop name, is compared, and the shops are expected in
        // this order.
        assertEquals(listOf("Fruit Prize Corner", "Garden Games"), rows(shops).map { it.substringBefore(" |") })

        screen.findViewById<View>(R.id.user_point_history_text_tow).performClick()
        val merchants = screen.findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
        waitForRow(merchants, "Points Corner")
        assertEquals(listOf("Points Corner | 21 Points Road | 积分： | 300"), rows(merchants))

        // Switches back to the first tab, whose fragment holds the history button.
        screen.findViewById<View>(R.id.user_point_history_text_one).performClick()
        screen.findViewById<View>(R.id.user_point_tbq_fragment_history).performClick()
        val history = next<UserPointsHistoryActivity>(screen)
        val list = history.findViewById<RecyclerView>(R.id.user_points_history_recycler)
        waitForRow(list, "总积分")
        assertEquals(1, rows(list).size)
        // The first column is skipped; the second and third hold the total line and the signed
        // change.
        assertEquals(listOf("总积分120.0", "+120.0"), rows(list)[0].split(" | ").subList(1, 3))
    }

    @Test
    fun shopPointsAreSpentAtTheirShopOnly() {
        val user = loggedInUser(fields = mapOf("Points" to 120))
        val uid = user.getIntValue("UserID")
        backend.points.setSjPoints(uid, 21, 300)
        val screen = Robolectric.buildActivity(UserPointActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.user_point_history_text_tow).performClick()
        val merchants = screen.findViewById<RecyclerView>(R.id.user_point_sj_fragment_recycler)
        row(merchants, waitForRow(merchants, "Points Corner")).performClick()
        val prizes = next<UserExchangePrizesListActivity>(screen)
        val list = prizes.findViewById<RecyclerView>(R.id.user_exchange_prizes_list_recycler)
        row(list, waitForRow(list, "Points mug")).findViewById<View>(R.id.user_exchange_prizes_item_bt).performClick()
        dialogOk()
        waitUntil { toast() == "兑换成功" }
        // Shop 21's 300 points fall to 100, so the mug costs 200 of them, and the cached user must
        // show the same 100.
        assertEquals(100, backend.points.sjPoints(uid, 21))
        assertEquals(100, AppCacheKeys.UserCache.getUser()!!.sjPoints)
        // Platform points stay at 120, since shop points are spent only at their own shop.
        assertEquals(120, user.getIntValue("Points"))
        assertEquals("Points mug", backend.points.awards.single().getString("PrizesName"))
    }
}
