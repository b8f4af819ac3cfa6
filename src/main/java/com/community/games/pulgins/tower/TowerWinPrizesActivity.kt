/*
 * Shows the prizes for a tower floor in one of two modes, chosen by prizesType. Callers open it
 * with launch, which puts its arguments into extras as JSON strings. In mode 0 the floor and
 * prizes come from those extras, and tapping a prize or the points header asks for confirmation
 * before the claim. In any other mode the floor and prizes are read from the app caches, nothing
 * can be claimed, and a start button returns 1200. The header claims points through TowerApi with
 * this activity as the listener. When that claim succeeds, the cached user's points go up and the
 * activity returns 1100.
 */
package com.community.games.pulgins.tower

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.activity.GameEndRetuenActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.community.games.pulgins.tower.entity.TowerFloor
import com.community.games.pulgins.tower.entity.TowerList
import com.community.games.pulgins.user.model.User
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class TowerWinPrizesActivity : BaseActivity(R.layout.tower_home_win_prizes_select), ApiListener<ChallengeJGModel> {
    companion object {
        /**
         * These keys must match between launch, which writes the extras, and onInitViewsAndData,
         * which reads them.
         */
        private var towerExtraKey = "INTENT_TOWER_KEY"
        private var towerFloorExtraKey = "INTENT_TOWER_FLOOR_KEY"
        private var floorPrizesExtraKey = "INTENT_TOWER_FLOOR_PRIZES_KEY"
        private var gameInfoExtraKey = "INTENT_TOWER_GAME_INFO_KEY"
        private var nowFloorExtraKey = "INTENT_TOWER_NOW_FLOOR_KEY"
        private var prizesTypeExtraKey = "INTENT_TOWER_PRIZES_TYPE_KEY"
        private var prizesAdminIdExtraKey = "INTENT_TOWER_PRIZES_ADMINID_KEY"

        /**
         * tower, towerFloor and floorPrizes are stored as JSON text and parsed back when the
         * activity starts. In a non-zero prizesType, the towerFloor and floorPrizes extras are
         * never read, and only then is adminId used.
         */
        fun launch(
            context: BaseActivity,
            tower: TowerList?,
            towerFloor: TowerFloor?,
            floorPrizes: List<Prizes>?,
            nowFloor: Int,
            gameInfo: String?,
            prizesType: Int = 0,
            adminId: Int = 0
        ) {
            val intent = Intent(context, TowerWinPrizesActivity::class.java).apply {
                putExtra(towerExtraKey, JSONObject.toJSONString(tower))
                putExtra(towerFloorExtraKey, JSONObject.toJSONString(towerFloor))
                putExtra(floorPrizesExtraKey, JSONObject.toJSONString(floorPrizes))
                putExtra(nowFloorExtraKey, nowFloor)
                putExtra(gameInfoExtraKey, gameInfo)
                putExtra(prizesTypeExtraKey, prizesType)
                putExtra(prizesAdminIdExtraKey, adminId)
            }
            // The caller receives result 1100 after a successful points claim, or 1200 from the
            // start button.
            context.startActivityForResult(intent, 1100)
        }
    }

    private var towerFloor: TowerFloor? = null
    private var prizes: List<Prizes>? = null
    private var tower: TowerList? = null
    private var nowFloor: Int = 0
    /**
     * Parsed from the gameInfo extra. The points claim reads RAFFLE_TICKET_ID and GAME_IS_WIN from
     * it. showPrizeConfirm adds PRIZE_ID and KEY_PRIZE_JSON before passing the whole map on.
     */
    private var prizeInfo: MutableMap<String, String>? = null
    private var prizesType = 0
    private var prizesAdminId = 0

    override fun onInitViewsAndData() {
        val intent = intent
        prizesType = intent.getIntExtra(prizesTypeExtraKey, 0)
        nowFloor = intent.getIntExtra(nowFloorExtraKey, 0)
        prizeInfo =
            JSONObject.parseObject(
                intent.getStringExtra(gameInfoExtraKey),
                object : TypeReference<Map<String, String>>() {}.type
            )

        tower = getIntentEntity(towerExtraKey, TowerList::class.java)
        // If this cache entry is missing, the !! throws. Its adminID decides which of the two
        // labels each row shows.
        val prizesSjzqCache = AppCacheKeys.TowerPrizesSjzqCache.getTowerPrizesSjzq()!!
        // The adapter starts empty, so the header can be attached before the prizes are added.
        val adapter = TowerFloorPrizesAdater(prizesSjzqCache, mutableListOf())
        findViewById<RecyclerView>(R.id.recycler_tower_prizes_list).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        if (prizesType == 0) {
            towerFloor = getIntentEntity(towerFloorExtraKey, TowerFloor::class.java)
            prizes =
                JSONObject.parseObject(
                    intent.getStringExtra(floorPrizesExtraKey),
                    object : TypeReference<List<Prizes>>() {}.type
                )
            // Only mode 0 sets a click listener, so tapping a prize in the preview mode does
            // nothing.
            adapter.setOnItemClickListener { adapter, view, position ->
                adapter as TowerFloorPrizesAdater
                showPrizeConfirm(adapter, view, position)
            }
        } else {
            prizesAdminId = intent.getIntExtra(prizesAdminIdExtraKey, 0)
            supportActionBar?.title = "下一层塔奖品"
            findViewById<TextView>(R.id.text_start_game).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_start_game).setOnClickListener {
                setResult(1200)
                finish()
            }
            // nowFloor is used as an index into the cached floor list for this tower's level. For
            // example, nowFloor 2 picks the third entry.
            towerFloor =
                AppCacheKeys.TowerFloorCache.getTowerFloors("${tower?.towerLevelID}")
                    ?.get(nowFloor)
            // The cached prizes are looked up by the launch adminId and the floor's towerID.
            prizes = AppCacheKeys.TowerFloorPrizeCache.getTowerFloorPrizes(
                prizesAdminId.toString(),
                "${towerFloor?.towerID}"
            )
        }
        // Header entry that claims the floor's points instead of a prize
        LayoutInflater.from(this).inflate(R.layout.tower_home_activity_item, null).apply {
            findViewById<TextView>(R.id.text_tower_prize_item_qt).text = "直接兑换"
            findViewById<TextView>(R.id.text_tower_prize_item_name).text = "积分"
            findViewById<TextView>(R.id.text_tower_prize_item_money).text =
                "${towerFloor!!.miniCharge * 100}积分"
            findViewById<TextView>(R.id.text_tower_prize_item_address).text = "塔百奇积分，可兑换奖品！"
            findViewById<ImageView>(R.id.image_tower_prize_item_icon).setImageResource(R.drawable.tower_home_jifen)
            // Only in mode 0 is the header made clickable, so in the preview mode it just shows
            // information.
            if (prizesType == 0) {
                // Admin 6 is the practice arena, whose prizes cannot be claimed
                if (AppState.adminId == 6) {
                    setOnClickListener {
                        if (prizesType == 0) {
                            this@TowerWinPrizesActivity.showMessageDialog(
                                "提示",
                                "此为练习场奖品不能领取",
                                "确定",
                                {},
                                "返回"
                            )
                        }
                    }
                } else {
                    setOnClickListener {
                        if (prizesType == 0) {
                            this@TowerWinPrizesActivity.showMessageDialog(
                                "提示",
                                "您是否确定要领取 ${towerFloor!!.miniCharge * 100}积分",
                                "领取",
                                {
                                    // This activity is passed as the listener, so onStart,
                                    // onFinish and onSuccess below handle this request.
                                    TowerApi.getChallenge(
                                        prizeInfo!!["RAFFLE_TICKET_ID"]!!,
                                        prizeInfo!!["GAME_IS_WIN"]!!,
                                        this@TowerWinPrizesActivity
                                    )
                                },
                                "取消"
                            )
                        }
                    }
                }
            }
            adapter.addHeaderView(this)
        }


        // The prizes list must be non-null here. It comes from the extras in mode 0 and from the
        // cache otherwise.
        adapter.addData(prizes!!)
    }

    /**
     * Writes the tapped prize's ID and JSON into the shared prizeInfo map before the
     * practice-arena check, so the map changes even when nothing can be claimed. Confirming passes
     * the map to GameEndRetuenActivity.
     */
    private fun showPrizeConfirm(
        adapter: TowerFloorPrizesAdater,
        view: View?,
        position: Int
    ) {
        val item = adapter.getItem(position)!!
        prizeInfo!!["PRIZE_ID"] = "${item.prizesID}"
        prizeInfo!!["KEY_PRIZE_JSON"] = JSONObject.toJSONString(item)
        if (AppState.adminId == 6) {
            showMessageDialog("提示", "此为练习场奖品不能领取", "确定", {}, "返回")
        } else {
            this.showMessageDialog("提示", "您是否确定要领取 ${item.prizesName} ", "领取", {
                GameEndRetuenActivity.start(
                    this,
                    prizeInfo!!
                )
            }, "取消")
        }
    }

    /**
     * Shows a loading dialog while the points claim started from the header is running.
     */
    override fun onStart(requestCode: Int) {
        loadDialogShow("领取奖品中...")
    }

    /**
     * Closes the loading dialog that onStart opened.
     */
    override fun onFinish(requestCode: Int) {
        this.loadDialogDismiss()
    }

    /**
     * A successful claim adds the same miniCharge times 100 points to the cached user and writes
     * the user back. It then returns 1100 and closes; a failed one only says so.
     */
    override fun onSuccess(
        requestCode: Int,
        response: SimpleResponse<ChallengeJGModel, String>?,
        data: ChallengeJGModel
    ) {
        // Only a status equal to ApiConfig.successStatus counts as success. Any other status shows
        // an error toast, and the activity stays open.
        if (data.status == ApiConfig.successStatus) {
            val user: User? = AppCacheKeys.UserCache.getUser()
            if (user != null) {
                user.points += (towerFloor!!.miniCharge * 100)
            }
            // setUser is called even when no user was cached.
            AppCacheKeys.UserCache.setUser(user)
            Logger.showLongToast("领取成功")
            setResult(1100)
            finish()
        } else {
            Logger.showErrorToast("领取失败！${data.status}")
        }
    }

}
