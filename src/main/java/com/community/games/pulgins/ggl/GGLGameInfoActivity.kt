/*
 * Shows the rules screen for one scratch-card game and starts it. The game type, an exchange point
 * and a prize list arrive as intent extras written by launch, with the two objects as JSON text.
 * onInitViewsAndData decodes them, falling back to cached values, then picks the title, icon and
 * rules text by game type and sets up the exchange-point row. The start button passes the type and
 * prize list to the game start window, together with the red-packet use window. When the
 * exchange-point picker returns, onActivityResult rebuilds the screen and starts the game at once.
 */
package com.community.games.pulgins.ggl

import android.content.Intent
import android.text.Html
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.pulgins.prizes.ShopSelectActivity
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.user.ui.ShopHBUseWindow
import kotlinx.android.synthetic.main.ggl_game_info_activity.*
import pw.calretec.utils_lib.util.Logger

class GGLGameInfoActivity : BaseActivity(R.layout.ggl_game_info_activity) {

    companion object {
        val gameTypeKey = "INTENT_GAME_TYPE_KEY"

        val scoreInfoKey = "INTENT_SORE_INFO_KEY"

        val prizeSjzqKey = "INTENT_PRIZE_SJZQ_KEY"
        val prizeListJsonKey = "INTENT_PRIZE_LIST_JSON_KEY"

        /**
         * The location object is written as fastjson text under both prizeSjzqKey and
         * scoreInfoKey, while the prize list must already be JSON text.
         */
        fun launch(
            context: BaseActivity,
            gameType: Int,
            sjzq: PrizesSJZQ?,
            prizesListJson: String
        ) {
            val jumpValues = Intent(context, GGLGameInfoActivity::class.java)
            jumpValues.putExtra(gameTypeKey, gameType)
            jumpValues.putExtra(prizeSjzqKey, JSONObject.toJSONString(sjzq))
            jumpValues.putExtra(scoreInfoKey, JSONObject.toJSONString(sjzq))
            jumpValues.putExtra(prizeListJsonKey, prizesListJson)
            context.startActivity(jumpValues)
        }
    }

    /**
     * Created on first use and kept for the activity's life, because startGame hands this same
     * instance to the start window and onActivityResult forwards other results to it.
     */
    private val userShopHBShiYongWindows: ShopHBUseWindow by lazy {
        ShopHBUseWindow(this)
    }
    private val gGLStartInfoWindows: GameStartInfoWindow by lazy {
        GameStartInfoWindow(this)
    }

    override fun onInitViewsAndData() {
        selectedLocation = getIntentEntity(prizeSjzqKey, PrizesSJZQ::class.java)
        if (null == selectedLocation) {
            //没有传入时使用缓存的兑换点
            selectedLocation = AppCacheKeys.LocationCache.getLocation()
        }

        // The type reference keeps the element type Prizes available at runtime. When parsing
        // yields null, the cached prize list is used instead, so prizeList can still end up null.
        prizeList = JSON.parseObject<List<Prizes>>(
            intent.getStringExtra(prizeListJsonKey),
            PrizeListTypeReference().type
        ) ?: AppCacheKeys.PrizesNoTowerCache.getPrizesNoTower()

        // Game types other than 1, 3, 4 and 5 keep this bare header as the message and leave the
        // toolbar title and icon as they were.
        var message = "玩法：\n\n"
        when (ggl_game_type) {
            1 -> {
                supportActionBar!!.title = "赢奖品"
                findViewById<ImageView>(R.id.image_game_icon).setImageResource(R.drawable.icon_ggl_gjp)
                message =
                    StringBuilder()
                        .append("玩法：\n\n")
                        .append("1.刮奖可以选择多种面额,面额越大奖品越丰富.\n\n")
                        .append("2.刮开覆盖层，如果刮奖区任意一个\"奖品\"与开奖区相同，即可获得开奖区奖品。刮奖区其他的\"奖品\"与开奖区不同的\"奖品\"无效.\n\n")
                        .append("3.中奖后请到个人中心的奖品箱查看奖品兑换码以及兑换地址.\n\n")
                        .append("4.刮开小量涂层后可以直接点击兑奖,直接刮开全部涂层.")
                        .toString()
            }

            3 -> {
                supportActionBar!!.title = "马到成功"
                findViewById<ImageView>(R.id.image_game_icon).setImageResource(R.drawable.icon_ggl_mdcg)
                message =
                    StringBuilder()
                        .append("玩法：\n\n")
                        .append("1.刮奖可以选择多种面额,面额越大奖品越丰富.\n\n")
                        .append("2.刮开涂层，一共六轮，我的赛马和别人赛马对比哪匹马跑的更远。只要我的赛马比别人的赛马跑的远，就可以获得奖品区奖品.\n\n")
                        .append("3.中奖后请到个人中心的奖品箱查看奖品兑换码以及兑换地址.\n\n")
                        .append("4.刮开小量涂层后可以直接点击兑奖,直接刮开全部涂层.")
                        .toString()
            }

            5 -> {
                supportActionBar!!.title = "疯狂缆车"
                findViewById<ImageView>(R.id.image_game_icon).setImageResource(R.drawable.icon_ggl_fklc)
                message =
                    StringBuilder()
                        .append("玩法：\n\n")
                        .append("1.刮奖可以选择多种面额,面额越大奖品越丰富.\n\n")
                        .append("2.刮开缆车涂层查看运输奖品。刮开缆绳涂层，如果缆绳在中途没有断裂则缆车顺利到达终点则获得缆车上的奖品，如果缆绳中途断裂则无法获取缆车上的奖品.\n\n")
                        .append("3.中奖后请到个人中心的奖品箱查看奖品兑换码以及兑换地址.\n\n")
                        .append("4.刮开小量涂层后可以直接点击兑奖,直接刮开全部涂层.")
                        .toString()
            }

            4 -> {
                supportActionBar!!.title = "一刮千金"
                findViewById<ImageView>(R.id.image_game_icon).setImageResource(R.drawable.icon_ggl_ygqj)
                message =
                    StringBuilder()
                        .append("玩法：\n\n")
                        .append("1.刮奖可以选择多种面额,面额越大奖品越丰富.\n\n")
                        .append("2.刮开涂层，要么谢谢惠顾，要么中大奖，一刮千金!\n\n")
                        .append("3.中奖后请到个人中心的奖品箱查看奖品兑换码以及兑换地址.\n\n")
                        .append("4.刮开小量涂层后可以直接点击兑奖,直接刮开全部涂层.")
                        .toString()
            }
        }
        text_message.text = message

        // A nonzero adminId locks the exchange point: the drop-down icon and click handler are
        // removed, and the location read above is kept.
        if (AppState.adminId != 0) {
            text_select_dhd.setCompoundDrawables(null, null, null, null)
            text_select_dhd.setOnClickListener(null)
        } else {
            text_select_dhd.setOnClickListener {
                ShopSelectActivity.start(this, ggl_game_type)
            }
            //更新兑换点数据
            selectedLocation =
                AppCacheKeys.PeizesSjStartListCache.getPeizesSjStartList()?.get(0) ?: AppCacheKeys.PeizesSjzqListCache.getPeizesSjzqList()?.get(
                    0
                )
        }
        // The label is built as HTML so the marker after the nickname can carry its own colour.
        text_select_dhd.text =
            Html.fromHtml("兑换点　" + selectedLocation?.nickName + "　" + "<font color=\"#F5952A\">(上次选择)</font>")

        text_start_game.setOnClickListener {
            startGame()
        }
    }

    /**
     * When the request code equals ShopSelectActivity.resultCode, the whole setup is rerun, which
     * re-reads the location, and then start is clicked so the game begins immediately. Every other
     * result goes to the red-packet window.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ShopSelectActivity.resultCode) {
            onInitViewsAndData()
            text_start_game.performClick()
        } else {
            userShopHBShiYongWindows.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Depends on prizeList having been set by onInitViewsAndData. Without a list, only a toast is
     * shown and nothing starts.
     */
    private fun startGame() {
        if (prizeList != null) {
            gGLStartInfoWindows.show(
                ggl_game_type, "com.tbq.tbqj_ggl",
                prizeList!!, userShopHBShiYongWindows
            )
        } else {
            Logger.showInfoToast("暂无奖品数据，游戏开始失败！")
        }
    }

    private var selectedLocation: PrizesSJZQ? = null
    /**
     * Read once from the intent on first access. It is 0 when the extra is absent, which matches
     * no branch in onInitViewsAndData.
     */
    private val ggl_game_type: Int by lazy { intent.getIntExtra(gameTypeKey, 0) }
    private var prizeList: List<Prizes>? = null

    /**
     * A concrete subclass lets fastjson read the full List<Prizes> type from its generic
     * superclass, which erasure would otherwise hide.
     */
    class PrizeListTypeReference : TypeReference<List<Prizes>>()
}
