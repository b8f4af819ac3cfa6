package com.community.games.games

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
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

/**
 * Base of the games area's tests. The games are other apps: one is "installed" by giving
 * Robolectric's package manager its package with a launcher activity, and its result is the intent
 * it would send back to the class the app named (MAIN_ACTIVITY_URL).
 */
abstract class GamesTest : AppTest() {
    protected val app: Application get() = RuntimeEnvironment.getApplication()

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

    /** The next activity started anywhere in the app whose class is [name] (others before it are skipped). */
    protected fun started(name: String): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("$name was not started")
            if (intent.component?.className == name) return intent
        }
    }

    /** The game app started last: its INTENT_CHALLENGE_INFO map (the launch intent is checked to be the game's). */
    protected fun startedGame(pkg: String): JSONObject {
        val intent = started("$pkg.GameActivity")
        return JSON.parseObject(intent.getStringExtra("INTENT_CHALLENGE_INFO"))
    }

    /** The game app started last, whichever it is (the tower picks one at random): its INTENT_CHALLENGE_INFO map. */
    protected fun startedAnyGame(): JSONObject {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no game was started")
            if (intent.component?.className.orEmpty().endsWith(".GameActivity")) return JSON.parseObject(intent.getStringExtra("INTENT_CHALLENGE_INFO"))
        }
    }

    /** What the game sends back when it ends: the info it got plus its result, to the class it was told. */
    protected fun gameResult(info: JSONObject, vararg result: Pair<String, String>): Intent {
        val back = JSONObject(true).apply { putAll(info); result.forEach { put(it.first, it.second) } }
        return Intent().setClassName(info.getString("MAIN_PACKAGE"), info.getString("MAIN_ACTIVITY_URL"))
            .putExtra("INTENT_CHALLENGE_INFO", back.toJSONString())
    }

    /** A prize to play for, as the prize screens pass it on. */
    protected fun prize(money: Int = 5): Prizes = Prizes().apply {
        prizesID = 101
        prizesName = "水杯"
        icon = "prizes/cup.png"
        price = 10.0
        address = "测试店"
        exchangeAdminID = "1"
        challengeMoney = money
        userYHMoney = money
    }

    /** Lays the list out and returns the row at [position]. */
    protected fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected val popup: PopupWindow get() = shadowOf(app).latestPopupWindow

    /** Taps the OK button of the message dialog showing last. */
    protected fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_ok).performClick()
    }

    protected val toast: String? get() = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun backendUser(id: Int): JSONObject = backend.state.user(id)!!
}
