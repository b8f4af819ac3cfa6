package com.community.games.mall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.AppTest
import com.community.games.R
import com.community.games.backend.mall
import com.community.games.app.activity.MainActivity
import com.community.games.pulgins.user.model.UserOrderList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** The mall's job tests: the app from its Mall tab, each screen opened as the app starts it. */
abstract class MallTest : AppTest() {

    /** The main screen, on its Mall tab (tab 1). */
    protected lateinit var main: MainActivity
    protected val mallView: View get() = main.fragments[1].requireView()

    protected fun openMallTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.view_mall).performClick()
        idle()
    }

    /** Starts the activity [from] asked for last, with its intent, as Android would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> follow(from: Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * Starts the activity [from] asked a result of, lets [use] work it, and hands its result back
     * to [from] as Android would.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> forResult(from: Activity, use: (T) -> Unit) {
        val asked = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("nothing asked of ${from.javaClass.simpleName}")
        val child = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className) as Class<T>, asked.intent).setup().get()
        use(child)
        shadowOf(from).receiveResult(asked.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /** The user takes a store coupon on offer, as the coupon screen's grab does. */
    protected fun takeCoupon(user: JSONObject, promotionId: Int) {
        URL("${backend.baseUrl}sj/getusjpromotion?UserID=${user.getIntValue("UserID")}&SJPromotionID=$promotionId").readText()
    }

    /** A mall-wide coupon on offer (PhoneStoreID "0"): spend 20 save 3 on apples, oranges and dried mango. */
    protected fun offerMallWideCoupon(id: Int = 5) {
        backend.mall.promotions.add(JSONObject(true).fluentPutAll(mapOf("SJPromotionID" to "$id", "PhoneStoreID" to "0",
            "SJPromotionName" to "Fruit week", "Type" to "1", "Money" to "20", "OutMoney" to "3", "Stock" to "50", "goodsids" to "1,2,8",
            "State" to "1", "stime" to "2020/01/01 00:00:00", "etime" to "2099/12/31 00:00:00", "lastusetime" to "2099/12/31 00:00:00")))
    }

    /** The intent [from] started last, or null. */
    protected fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** Lays a list out so its rows exist. */
    protected fun layout(recycler: RecyclerView): RecyclerView {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST))
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        return recycler
    }

    /** Each row of a list as its shown texts joined by " | ". */
    protected fun rows(recycler: RecyclerView): List<String> =
        layout(recycler).let { r -> (0 until r.childCount).map { texts(r.getChildAt(it)).joinToString(" | ") } }

    /** Taps row [position] of a list, or the view [childId] in it. */
    protected fun tapRow(recycler: RecyclerView, position: Int, childId: Int = 0) {
        val row = layout(recycler).findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == 0) row else row.findViewById<View>(childId)).performClick()
        idle()
    }

    /** Taps the first row of a list whose texts hold [text]. */
    protected fun tapRow(recycler: RecyclerView, text: String, childId: Int = 0) {
        val at = rows(recycler).indexOfFirst { it.contains(text) }
        if (at < 0) throw AssertionError("no row with $text in ${rows(recycler)}")
        tapRow(recycler, at, childId)
    }

    /** The shown texts under a view, in order. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> if (view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs what the main looper has due within the next second (delayed finishes of the refresh layouts). */
    protected fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    protected fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Puts [num] of a goods style into the user's cart of delivery [type] (1 delivery, 2 pickup), as add to cart does; gives the basket id. */
    protected fun basket(user: JSONObject, goodsId: Int, styleId: Int, num: Int, type: Int = 1): String =
        JSON.parseObject(URL("${backend.baseUrl}sj/addbasket?UserID=${user.getIntValue("UserID")}&SJ_GoodsID=$goodsId&SJ_Goods_StyleID=$styleId&Num=$num&Type=$type").readText())
            .getJSONObject("Message").getString("BasketID")

    /** The orders the pay screen was opened with (the launcher's JSON list). */
    protected fun ordersSent(intent: Intent): List<UserOrderList> =
        intent.extras!!.keySet().mapNotNull { intent.extras!!.get(it) as? String }.first { it.startsWith("[") }
            .let { JSON.parseArray(it, UserOrderList::class.java) }
}
