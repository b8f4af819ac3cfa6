package com.community.games.orders

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.AppTest
import com.community.games.R
import com.community.games.pulgins.user.ui.UserShopHBActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of the order, pay and wallet tests (J20, J22-J28). */
abstract class OrdersTest : AppTest() {

    /** A logged-in user with this much in the wallet; returns the UserID. */
    protected fun user(wallet: Double = 0.0, fields: Map<String, Any?> = emptyMap()): Int =
        loggedInUser(fields = mapOf("Wallet" to wallet, "Account" to "ann") + fields).getIntValue("UserID")

    protected fun wallet(uid: Int): Double = backend.state.user(uid)!!.getDoubleValue("Wallet")

    /** The activity [host] started last, created and shown as the system would. */
    protected fun <T : Activity> started(host: Activity, cls: Class<T>): T {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Hands [child]'s result back to [host], which started it for a result. */
    protected fun returnResult(host: Activity, child: Activity) {
        shadowOf(host).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /** The coupon window offers one coupon: its list is opened and the coupon picked there. */
    protected fun pickTheOfferedCoupon(host: Activity) {
        waitFor { (popupView(R.id.text_youhuiquan) as TextView).text.startsWith("有1张券可用") }
        popupView(R.id.text_youhuiquan).performClick()
        val coupons = started(host, UserShopHBActivity::class.java)
        rows(coupons.findViewById(R.id.recycler_hb), 1)[0].performClick()
        returnResult(host, coupons)
    }

    protected fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Whether a popup (the pay dialog, the coupon window...) shows now. */
    protected fun popupShowing(): Boolean = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true

    protected fun popupView(id: Int): View = popup().contentView.findViewById(id)

    /** Clicks OK on the message dialog showing. */
    protected fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_ok).performClick()
        idle()
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Waits until [list] holds [count] rows of data (not its empty view); returns the rows on screen. */
    protected fun rows(list: RecyclerView, count: Int): List<View> {
        waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == count && (count == 0 || list.childCount > 0) }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Selects the tab at [index] of UserOrderActivity, as the user taps it; returns its list. */
    protected fun orderTab(activity: FragmentActivity, index: Int): RecyclerView {
        activity.findViewById<TabLayout>(R.id.user_order_tablayout).getTabAt(index)!!.select()
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.user_order_viewpage)
        val fragment = (pager.adapter as FragmentPagerAdapter).getItem(index)
        return fragment.requireView().findViewById(R.id.user_order_list_recycler)
    }
}
