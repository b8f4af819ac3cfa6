package com.community.games.games

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.AppTest
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.service.CacheDataService
import com.community.games.pulgins.prizes.entity.Prizes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Base of the games area's tests. The games are other apps: one is "installed" by giving
 * Robolectric's package manager its package with a launcher activity, and its result is the intent
 * it would send back to the class the app named (MAIN_ACTIVITY_URL).
 */
abstract class GamesTest : AppTest() {
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper on for [ms] of its clock (delayed posts included). */
    protected fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Installs a game app at the version given, with a launcher activity. */
    protected fun installGame(pkg: String, versionCode: Int) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            this.versionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        val main = ComponentName(pkg, "$pkg.GameActivity")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN))
    }

    /** Runs the app's start-up cache loading (CacheDataService): the game lists among them. */
    protected fun loadStartCaches() {
        Robolectric.buildService(CacheDataService::class.java).create()
        waitFor { AppCacheKeys.GameListCache.getGameList() != null && AppCacheKeys.GameListType9Cache.getGameListType9() != null }
    }

    /** The next activity started anywhere in the app that [matches] (others before it are skipped), waited for. */
    protected fun started(timeoutMs: Long = 5000, matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor(timeoutMs) {
            while (found == null) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                if (matches(intent)) found = intent
            }
            found != null
        }
        return found!!
    }

    /** The next activity started whose class is [name]. */
    protected fun started(name: String): Intent = started { it.component?.className == name }

    /** The game app [pkg] started last: its INTENT_CHALLENGE_INFO map. */
    protected fun startedGame(pkg: String): JSONObject =
        JSON.parseObject(started("$pkg.GameActivity").getStringExtra("INTENT_CHALLENGE_INFO"))

    /** The game app started last, whichever it is (the tower picks one at random): its INTENT_CHALLENGE_INFO map. */
    protected fun startedAnyGame(): JSONObject =
        JSON.parseObject(started { it.component?.className.orEmpty().endsWith(".GameActivity") }.getStringExtra("INTENT_CHALLENGE_INFO"))

    /** What the game sends back when it ends: the info it got plus its result, to the class it was told. */
    protected fun gameResult(info: JSONObject, vararg result: Pair<String, String>): Intent {
        val back = JSONObject(true).apply { putAll(info); result.forEach { put(it.first, it.second) } }
        return Intent().setClassName(info.getString("MAIN_PACKAGE"), info.getString("MAIN_ACTIVITY_URL"))
            .putExtra("INTENT_CHALLENGE_INFO", back.toJSONString())
    }

    /** A prize to play for (a prize shop's, data/mall.json), as the prize screens pass it on. */
    protected fun prize(money: Int = 5): Prizes = Prizes().apply {
        prizesID = 3
        prizesName = "Fruit basket"
        icon = "/upload/prizes/3.png"
        price = 59.0
        address = "1 Market Street"
        exchangeAdminID = "11"
        challengeMoney = money
        userYHMoney = money
    }

    /** The number of items the list's adapter holds (an empty view shown instead is not one). */
    protected val RecyclerView.items: Int get() = (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size

    /**
     * Lays the list out on a tall screen and returns the row at [position]. Exactly that tall: a list
     * only as tall as its rows drops a row still empty (no height until its own answer fills it) as
     * off-screen, and the row filled later is never laid out again.
     */
    protected fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected val popup: PopupWindow get() = shadowOf(app).latestPopupWindow

    /** The message dialog (title, text, OK, cancel) shown last and still showing. */
    protected val messageDialog: android.app.Dialog
        get() = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.text_ok) != null }

    /** Taps the OK button of the message dialog showing last. */
    protected fun confirmDialog() {
        messageDialog.findViewById<View>(R.id.text_ok).performClick()
    }

    protected val toast: String? get() = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun backendUser(id: Int): JSONObject = backend.state.user(id)!!
}
