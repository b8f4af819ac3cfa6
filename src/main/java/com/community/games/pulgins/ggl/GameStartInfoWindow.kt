/*
 * A popup that starts a scratch-card challenge for one game. show() first requires a logged-in
 * user, then looks up the game by package name in the cached game list. If the installed version
 * is older, it opens the download dialog instead, and otherwise it displays itself. Each amount
 * button closes the popup and opens the coupon window. Its confirm callback picks a random prize,
 * checks the diamond balance, fills in the prize and launches the game. show() must run before any
 * button is tapped, because startChallenge relies on the fields it sets.
 */
package com.community.games.pulgins.ggl

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.entity.Game
import com.community.games.challenge.DistanceCalculator
import com.community.games.challenge.GameLauncher
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.setting.GameDownloadDialog
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.ShopHBUseWindow
import com.community.games.pulgins.user.ui.UserDiamondsActivity
import java.util.Random
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils

class GameStartInfoWindow(val ac: BaseActivity) :
    BasePopupWindow(ac, R.layout.ggl_game_start_info_windows) {

    private var currentGame: Game? = null
    /**
     * Stored by show() and only passed through to GameLauncher.launch.
     */
    private var selectedIndex = 0
    private var prizes: List<Prizes>? = null
    private var userShopWindow: ShopHBUseWindow? = null

    /**
     * Created on the first tap that finds an out-of-date game.
     */
    private val appDownWindows by lazy { GameDownloadDialog(ac) }

    override fun initViews(v: View) {
        v.findViewById<TextView>(R.id.button_ggl_money_1).setOnClickListener { startChallenge(1) }
        v.findViewById<TextView>(R.id.button_ggl_money_2).setOnClickListener { startChallenge(2) }
        v.findViewById<TextView>(R.id.button_ggl_money_5).setOnClickListener { startChallenge(5) }
        v.findViewById<TextView>(R.id.button_ggl_money_10).setOnClickListener { startChallenge(10) }
        v.findViewById<ImageView>(R.id.image_close).setOnClickListener { dismiss() }
    }

    fun show(
        index: Int,
        packageName: String,
        prizesList: List<Prizes>,
        userShopHBShiYongWindows: ShopHBUseWindow
    ) {
        selectedIndex = index
        prizes = prizesList
        userShopWindow = userShopHBShiYongWindows

        if (AppCacheKeys.UserCache.getUser() == null) {
            ac.showMessageDialog(
                "提示", "您尚未登陆，登陆后精彩继续。",
                "登录", { activity2.startActivity(Intent(activity2, LoginActivity::class.java)) },
                "取消", { dismiss() }
            )
            return
        }

        // An empty game list keeps the previously selected game
        val gameList = AppCacheKeys.GameListCache.getGameList()
        // When the list is null the check still passes, so findLast yields null and currentGame is
        // cleared.
        if (gameList?.size != 0) {
            // If several entries share the package, the last one wins.
            currentGame = gameList?.findLast { it.gamePackage == packageName }
        }
        val game = currentGame
        if (game == null) {
            Logger.showInfoToast("当前游戏列表为空，请进入游戏列表查看是否存在游戏")
            activity2.startActivity(Intent(ac, GameManageActivity::class.java))
            dismiss()
            return
        }

        // Compares the listed version with the installed one, so the popup never opens for an
        // outdated install.
        if (game.versionCode > PackageUtils.getVersionCode(game.gamePackage)) {
            appDownWindows.showGame(game)
            return
        }

        super.showAtDecorView()
    }

    private fun startChallenge(amount: Int) {
        // Closing first lets the coupon window take this popup's place.
        dismiss()
        val d = amount.toDouble()
        val sjzq = AppCacheKeys.LocationCache.getLocation()
        val roomId = sjzq?.adminID?.toString()

        userShopWindow!!.showCoupons(
            "5,6,7,8,9,10,",
            "挑战消耗", "{number}钻石", "奖品",
            "刮刮乐挑战", "开始挑战", d,
            roomId
        ) { moneyType ->
            val hbMoney = userShopWindow!!.selectedShopHb.money
            // The coupon value is subtracted from the stake, for example amount 5 with a 1.5
            // coupon gives 3.5.
            val useYHMoney = DistanceCalculator.roundTo(d - hbMoney, 2)
            // Draws one prize uniformly. A null or empty prize list gives null.
            val prize = prizes?.takeIf { it.isNotEmpty() }?.let { it[Random().nextInt(it.size)] }

            if (prize == null) {
                Logger.showErrorToast("奖品数据出错！")
                return@showCoupons
            }

            // Type 0 is checked against yb and type 1 against sjYB. Any other type is never
            // treated as short.
            val notEnough = when (moneyType) {
                0 -> AppCacheKeys.UserCache.getUser()!!.yb < useYHMoney
                1 -> AppCacheKeys.UserCache.getUser()!!.sjYB < useYHMoney
                else -> false
            }

            // When adminId is 6 the balance check is skipped and the challenge proceeds.
            if (notEnough && AppState.adminId != 6) {
                val msgHtml = Html.fromHtml(
                    "本次挑战需要  <font color=\"#F5952A\">" + useYHMoney +
                            " 钻石</font> <br/>您当前账户剩余钻石为 " +
                            (if (moneyType == 1) AppCacheKeys.UserCache.getUser()!!.sjYB else AppCacheKeys.UserCache.getUser()!!.yb).toInt() + ",是否需要进行充值?\n"
                )
                ac.showMessageDialog(
                    "钻石不足", msgHtml, "去充值",
                    {
                        ac.startActivity(Intent(ac, UserDiamondsActivity::class.java))
                    },
                    "取消"
                )
                return@showCoupons
            }

            prize.usemoneytype = moneyType
            prize.userCouponID = userShopWindow!!.selectedShopHb.userCouponID ?: ""
            // toInt truncates the amount, so 3.5 is stored as 3.
            prize.userYHMoney = useYHMoney.toInt()
            prize.challengeMoney = amount

            // Uses the game resolved by the latest show() call.
            GameLauncher.launch(ac, currentGame!!, prize, prize.userYHMoney, selectedIndex)
        }
    }
}
