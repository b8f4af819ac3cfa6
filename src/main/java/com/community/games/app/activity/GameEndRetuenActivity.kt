/*
 * Shows the end-of-game screen from a JSON map passed by the companion start method, and for most
 * prizes submits the result to the server before the prize text is filled in. onInitViewsAndData
 * parses the map and shows or hides the win layout. It then either calls
 * PrizeApi.submitRaffleTicket with this activity as listener, or, for prize ID "6", shows a coupon
 * from the cached order at once. The listener callbacks show and hide a loading dialog, and
 * onSuccess sends a loss to a prize screen or shows the won prize and its buttons. The prizes
 * field keeps its default until onSuccess parses the prize JSON.
 */
package com.community.games.app.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.prizes.PrizeApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.community.games.pulgins.user.ui.UserAeardActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.yanzhenjie.statusview.StatusUtils
import pw.calretec.utils_lib.util.Logger

/**
 * 游戏完成，返回用户选择的界面
 */
class GameEndRetuenActivity :
    BaseActivity(R.layout.activity_game_end_return),
    ApiListener<ChallengeJGModel> {

    /**
     * Parsed from the launch intent; if parsing yields null the activity finishes before any
     * request is sent.
     */
    private var gameData: Map<String, String>? = null
    /**
     * Replaced in onSuccess; the share dialog reads it only when clicked, so a click before the
     * response sees the default Prizes().
     */
    private var prizes = Prizes()
    override fun onInitViewsAndData() {
        supportActionBar?.hide()

        StatusUtils.setFullToStatusBar(this)
        // Holds the whole game map that start() serialized to JSON, not a single ID.
        val adminId = intent.getStringExtra("INTENT_CHALLENGE_INFO")
        // 把游戏数据获取出来，构建界面
        gameData = JSONObject.parseObject(adminId, GameDataTypeRef().type)

        // finish() returns Unit, so this both closes the screen and leaves the method when the map
        // is missing.
        val plan = gameData ?: return finish()
        // 布局，获胜
        val root_layout: RelativeLayout = findViewById(R.id.layout_main)
        // Only the exact string "1" counts as a win; a missing key hides the layout.
        root_layout.visibility = if (plan["GAME_IS_WIN"] == "1") View.VISIBLE else View.GONE

        // 奖品信息
        val prize = JSON.parseObject(plan["KEY_PRIZE_JSON"], Prizes::class.java)

        // A missing PRIZE_ID is not "6", so it takes the server path and is sent as an empty
        // string.
        if (plan["PRIZE_ID"] != "6") {
            // The !! reads throw if the ticket ID, win flag or score key is absent;
            // PRIZES_TICKET_CODE goes through toString(), so a missing key is sent as "null".
            PrizeApi.submitRaffleTicket(
                    plan["RAFFLE_TICKET_ID"]!!,
                    plan["GAME_IS_WIN"]!!,
                    plan["GAME_FRACTION"]!!,
                    plan["PRIZE_ID"] ?: "",
                    prize.exchangeAdminID.toString(),
                    plan["PRIZES_TICKET_CODE"].toString(),
                    this
            )
            findViewById<ImageView>(R.id.image_win_fenxiang).setOnClickListener {
                GameEndDialog(this).bindPrize(
                        prizes.price.toString(),
                        prizes.prizesID.toString(),
                        prizes.icon.toString(),
                        null,
                        prizes.prizesName.toString()
                )
            }
        } else {
            if (plan["GAME_IS_WIN"] == "0") {
                finish()
            }
            // Nothing is submitted on this path; both the coupon text and the next screen read
            // this cached order.
            val sjOrder = AppCacheKeys.SjOrderCache.getSjOrder()
            // Type 1 is a spend-and-reduce coupon and type 2 is free shipping. Any other type,
            // including no cached order, falls to else. For example, money 100 and outMoney 10
            // give "【满￥100.0减￥10.0优惠券】".
            val prizesName = when (sjOrder?.type) {
                1 -> {
                    "【满￥${sjOrder!!.money}减￥${sjOrder.outMoney}优惠券】"
                }
                2 -> {
                    "【满￥${sjOrder!!.money}包邮券】"
                }
                else -> {
                    "【满￥${sjOrder?.money}减￥${sjOrder?.outMoney}减邮券】"
                }
            }
            findViewById<TextView>(R.id.tv_prizes_info).text = "恭喜您获得了\n$prizesName\n\n"
            // Opens the coupon detail screen, which reads the same cached order, and closes this
            // one.
            findViewById<ImageView>(R.id.image_win_fenxiang).setOnClickListener {
                startActivity(Intent(this, GameEndYHQActivity::class.java))
                finish()
            }

            findViewById<ImageView>(R.id.image_win_sure).setOnClickListener {
                finish()
            }
        }

    }

    /**
     * Subclassing TypeReference keeps the Map<String, String> type argument at runtime, which
     * fastjson needs to build the typed map.
     */
    class GameDataTypeRef : TypeReference<Map<String, String>>()


    /**
     * The what code is ignored, so the dialog appears for any request started through this
     * listener.
     */
    override fun onStart(what: Int) {
        loadDialogShow("游戏结果提交中...")
    }

    override fun onFinish(what: Int) {
        loadDialogDismiss()
    }

    companion object ResultLauncher {

        /**
         * 提供一个启动公共方法
         */
        fun start(context: BaseActivity, gameData: Map<String, String>) {
            // The map is serialized to JSON so it can travel in the intent; the caller is then
            // given result code 1100 and finished, taking it off the back stack.
            val intent = Intent(context, GameEndRetuenActivity::class.java)
            intent.putExtra("INTENT_CHALLENGE_INFO", JSONObject.toJSONString(gameData))
            context.startActivity(intent)
            // setResult has to come before finish for the code to reach whatever started the
            // caller.
            context.setResult(1100)
            context.finish()
        }
    }

    /**
     * The gameData!! reads rely on gameData being set, as it is before the request is sent in
     * onInitViewsAndData.
     */
    override fun onSuccess(what: Int, response: SimpleResponse<ChallengeJGModel, String>?, data: ChallengeJGModel) {
        if (data.status == ApiConfig.successStatus) {
            // 挑战失败时，按结果跳转到对应的奖品界面
            if (gameData!!["GAME_IS_WIN"] == "0") {
                // A loss with no challenge result just closes the screen; num "0" opens the
                // lose-prize screen with the whole message, any other num is parsed with toInt(),
                // which throws if it is not a number.
                if (data.message?.challengeresult != null) {
                    if (data.message?.num == "0") {
                        GameLosePrizeActivity.start(this, data.message)
                    } else {
                        ConsolationPrizeActivity.start(this, data.message?.num!!.toInt())
                    }
                }
                finish()
                return
            }
            findViewById<ImageView>(R.id.image_win_sure).setOnClickListener {
                finish()
            }
            findViewById<ImageView>(R.id.image_win_look_prizes).setOnClickListener {
                startActivity(Intent(context, UserAeardActivity::class.java))
            }
            // Stored in the field so the share dialog set up in onInitViewsAndData now shows this
            // prize.
            prizes = JSONObject.parseObject(gameData!!["KEY_PRIZE_JSON"], Prizes::class.java)
            // A missing ticket code becomes "null" through toString(), so it never matches here.
            if (AppState.adminId == 6 && gameData!!["PRIZES_TICKET_CODE"].toString() == "0") {
                findViewById<TextView>(R.id.tv_prizes_info).text =
                        "恭喜您获得了\n【${prizes.prizesName}】\n\n练习场奖品不作兑换"
                // 练习场奖品只保存在本地列表
                val list: MutableList<Prizes> = AppCacheKeys.PrizesList6Cache.getPrizesList6()?.toMutableList() ?: ArrayList()
                // Inserted at index 0 so the newest practice prize comes first; the JSON is parsed
                // again rather than reusing prizes.
                list.add(0, JSON.parseObject(gameData!!["KEY_PRIZE_JSON"]!!, Prizes::class.java))
                // Written back so the cache receives the updated list.
                AppCacheKeys.PrizesList6Cache.setPrizesList6(list)
                return
            }
            findViewById<TextView>(R.id.tv_prizes_info).text =
                    "恭喜您获得了\n【${prizes.prizesName}】\n\n请尽快到${prizes.address}兑换"
        } else {
            // Any non-success status shows a toast with the status code and closes the screen.
            Logger.showErrorToast("成绩提交失败！${data.status}")
            finish()
        }
    }
}
