package com.community.games.points

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.community.games.AppTest
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.entity.ServerConfig
import com.community.games.backend.startup
import com.community.games.pulgins.user.ui.UserExchangePrizesListActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Base of this area's tests: following the screens the app opens and reading what they show. */
abstract class PointsTest : AppTest() {

    /** Starts the activity the given one started last, with its intent, as Android would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** The list laid out, so that its rows exist. */
    protected fun layout(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight.coerceAtLeast(1920))
        return list
    }

    /** The visible texts of each row of the list. */
    protected fun rows(list: RecyclerView): List<String> =
        layout(list).let { (0 until it.childCount).map { i -> texts(it.getChildAt(i)).joinToString(" | ") } }

    protected fun row(list: RecyclerView, index: Int): View = layout(list).getChildAt(index)

    /** The visible texts under a view, in order. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message of the dialog shown last (MessageDialog's text). */
    protected fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_message).text.toString()

    /** Taps the OK button of the dialog shown last. */
    protected fun dialogOk() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_ok).performClick()
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The content of the popup window shown last. */
    protected fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The server config the app caches as it starts (the diamond rate yb among it). */
    protected fun cacheServerConfig() =
        AppCacheKeys.ServerConfigCache.setServerConfig(JSON.parseObject(backend.startup.config.toJSONString(), ServerConfig::class.java))

    /**
     * Like waitFor, but lets the main looper's clock run on as it waits, so that delayed work
     * (the lists' finishRefresh(500)) happens too.
     */
    protected fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) = waitFor(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** Waits until one of the list's rows contains the text and the list has settled; returns that row's index. */
    protected fun waitForRow(list: RecyclerView, text: String): Int {
        waitUntil { rows(list).any { it.contains(text) } }
        settle()
        return rows(list).indexOfFirst { it.contains(text) }
    }

    /** Lets a second of the main looper's time pass (refresh spinners stop 500 ms after a load). */
    protected fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Taps the prize's 兑换 in a shop's exchange list. */
    protected fun redeem(prizes: UserExchangePrizesListActivity, prize: String) {
        val list = prizes.findViewById<RecyclerView>(R.id.user_exchange_prizes_list_recycler)
        row(list, waitForRow(list, prize)).findViewById<View>(R.id.user_exchange_prizes_item_bt).performClick()
    }
}
