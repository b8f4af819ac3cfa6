/*
 * Shares the invite twice from the Me tab's share popup, through two channels, and checks that
 * only the first share earns a coupon.
 */
package com.community.games.points

import android.view.View
import com.community.games.R
import com.community.games.app.activity.MainActivity
import com.community.games.backend.points
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J33: the invite share from the Me tab, and its reward coupon. */
class ShareJobTest : PointsTest() {

    @Test
    fun sharingTheInviteGivesOneRewardCoupon() {
        val uid = loggedInUser().getIntValue("UserID")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.view_user).performClick()
        settle()
        main.findViewById<View>(R.id.user_fragment_share).performClick()
        popup().findViewById<View>(R.id.text_user_share_wx_hy).performClick()
        waitUntil { toast() == "您获得了一张优惠劵！" }
        assertEquals("Share reward", backend.points.coupons.single { it.getIntValue("UserID") == uid }.getString("CouponName"))

        main.findViewById<View>(R.id.user_fragment_share).performClick()
        popup().findViewById<View>(R.id.text_user_share_qq_hy).performClick()
        waitUntil { backend.points.shares.size == 2 }
        // Waits for the second share's request and then the looper, so the toast checked is the
        // one that answers it.
        waitForHttp()
        settle()
        assertEquals("分享成功！", toast())
        // The second share is recorded but adds no coupon.
        assertEquals(1, backend.points.coupons.size)
    }
}
