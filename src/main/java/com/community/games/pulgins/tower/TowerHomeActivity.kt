/*
 * Shows a tower challenge for the prize set passed in the launching intent, one floor at a time.
 * loadTowerData fetches the first cached tower, that tower's floor at the chosen index and that
 * floor's prizes, requesting whichever is missing and calling itself again until all three are
 * cached, then fills the header, floor spinner, prize list and start button. floorIndex marks the
 * playable floor: startGame picks a random cached game, checks its installed version and the
 * diamond balance through the coupon window, then hands off to GameLauncher. The game's result
 * comes back through onNewIntent into challengeInfo, and onResume uses that field to tell a
 * finished run from one the user left.
 */
package com.community.games.pulgins.tower

import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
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
import com.community.games.challenge.GameLauncher
import com.community.games.challenge.DistanceCalculator
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.setting.GameDownloadDialog
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.tower.entity.TowerFloor
import com.community.games.pulgins.tower.entity.TowerFloorModel
import com.community.games.pulgins.tower.entity.TowerList
import com.community.games.pulgins.tower.entity.TowerListModel
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.UserDiamondsActivity
import com.community.games.pulgins.user.ui.ShopHBUseWindow
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.PackageUtils
import pw.calretec.utils_lib.util.Logger
import java.util.ArrayList
import java.util.Random

class TowerHomeActivity : BaseActivity(R.layout.tower_home_activity), AdapterView.OnItemSelectedListener {
    /**
     * Result map parsed from the last game's return intent; startGame nulls it before launching,
     * so it is non-null only after a result has arrived.
     */
    private var challengeInfo: MutableMap<String, String>? = null

    /**
     * Prize set read from the launching intent; its adminID is part of the prize cache key and of
     * the prize request.
     */
    private var prizesSJZQ: PrizesSJZQ? = null
    private var towerList: TowerList? = null
    private var towerFloor: TowerFloor? = null
    private var prizeList: List<Prizes>? = null

    private val userShopHBShiYongWindows by lazy {
        ShopHBUseWindow(this)
    }

    private val appDownWindows by lazy {
        GameDownloadDialog(this)
    }

    /**
     * Its isShowing state stops spinner selections from reloading and makes a reload call
     * openWinPrizes.
     */
    private val towerWinWindows by lazy {
        TowerWinPopup(this)
    }

    /**
     * Index of the floor the player may play now. Spinner indices below it count as passed and
     * those above it as locked. Loss, a mid-run quit and a claimed prize all reset it to 0.
     */
    var floorIndex = 0

    /**
     * The adapter is made once with an empty list; every later reload casts the RecyclerView's
     * adapter back to TowerFloorPrizesAdater and refills it.
     */
    override fun onInitViewsAndData() {
        prizesSJZQ = getIntentEntity(intentShopInfoKey, PrizesSJZQ::class.java)
        AppCacheKeys.TowerPrizesSjzqCache.setTowerPrizesSjzq(prizesSJZQ)
        val adater = TowerFloorPrizesAdater(prizesSJZQ!!, ArrayList())


        findViewById<RecyclerView>(R.id.recycler_tower_prizes_list).apply {
            this.isNestedScrollingEnabled = true
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = adater
        }

        // Without a cached user the diamond count opens login; with one it opens the diamonds
        // screen.
        findViewById<TextView>(R.id.text_tower_zs).setOnClickListener {
            if (AppCacheKeys.UserCache.getUser() == null) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                startActivity(Intent(context, UserDiamondsActivity::class.java))
            }
        }
        loadTowerData()
    }

    /**
     * Works as a chain: each pass checks the cache in order (tower list, floors, prizes), and the
     * first missing piece triggers one request whose success writes the cache and calls this again
     * with the same index. From an empty cache that is three requests and four calls before
     * anything is drawn. A failed check shows a toast and stops the chain.
     */
    fun loadTowerData(index: Int = 0) {
        // Only the first tower in the cached list is ever used.
        towerList = AppCacheKeys.TowerListCache.getTowerList()?.get(0)
        towerFloor = AppCacheKeys.TowerFloorCache.getTowerFloors(towerList?.towerLevelID.toString())?.get(index)
        prizeList =
            AppCacheKeys.TowerFloorPrizeCache.getTowerFloorPrizes(prizesSJZQ?.adminID.toString(), towerFloor?.towerID.toString())

        if (towerList == null) {
            TowerApi.getTowerList(object : ApiListener<TowerListModel> {
                override fun onStart(what: Int) {
                    loadDialogShow("获取塔数据中...")
                }

                override fun onSuccess(what: Int, response: SimpleResponse<TowerListModel, String>?, data: TowerListModel) {
                    // For a non-null list, an empty one is rejected here and not cached.
                    if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
                        AppCacheKeys.TowerListCache.setTowerList(data.message)
                        loadTowerData(index)
                    } else {
                        Logger.showErrorToast("数据出错！")
                    }
                }

                override fun onFinish(what: Int) {
                    loadDialogDismiss()
                }
            })
        } else if (towerFloor == null) {
            TowerApi.getTowerFloor(towerList!!.towerLevelID.toString(), object : ApiListener<TowerFloorModel> {
                override fun onStart(what: Int) {
                    loadDialogShow("获取塔层次数据中...")
                }

                override fun onSuccess(what: Int, response: SimpleResponse<TowerFloorModel, String>?, data: TowerFloorModel) {
                    if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
                        AppCacheKeys.TowerFloorCache.setTowerFloors(towerList!!.towerLevelID.toString(), data.message)
                        loadTowerData(index)
                    } else {
                        Logger.showErrorToast("数据出错！")
                    }
                }

                override fun onFinish(what: Int) {
                    loadDialogDismiss()
                }
            })
        } else if (prizeList == null) {
            TowerApi.getPrizes(towerFloor!!.towerID.toString(), prizesSJZQ?.adminID.toString(), object : ApiListener<PrizesModel> {
                override fun onStart(what: Int) {
                    loadDialogShow("获取塔层次奖品数据中...")
                }

                override fun onSuccess(what: Int, response: SimpleResponse<PrizesModel, String>?, data: PrizesModel) {
                    // Unlike the two branches above, any non-null list is cached, so an empty
                    // prize list still ends the chain and renders.
                    if (data.message != null) {
                        AppCacheKeys.TowerFloorPrizeCache.setTowerFloorPrizes(prizesSJZQ?.adminID.toString(), towerFloor!!.towerID.toString(), data.message)
                        loadTowerData(index)
                    } else {
                        Logger.showErrorToast("数据出错！")
                    }
                }

                override fun onFinish(what: Int) {
                    loadDialogDismiss()
                }
            })
        } else {
            // 获取到资料
            if (towerWinWindows.isShowing) {
                towerWinWindows.openWinPrizes()
            }
            // 顶部钻石数
            val user = AppCacheKeys.UserCache.getUser()
            // The diamond balance yb is shown truncated to a whole number.
            findViewById<TextView>(R.id.text_tower_zs).text = if (user == null) "未登录" else user.yb.toInt().toString()
            // 奖励标题
            findViewById<TextView>(R.id.text_tower_floor_prizes_title).text = "第${towerFloor!!.towerLevel}层可获得奖励"

            // 塔图标
            com.bumptech.glide.Glide.with(this).load(ApiConfig.adminBaseUrl + towerFloor!!.Img).into(findViewById<ImageView>(R.id.image_tower_icon))

            // 楼层下拉框
            val towerFloorNameList = (AppCacheKeys.TowerFloorCache.getTowerFloors(towerList!!.towerLevelID.toString()) ?: ArrayList()).map {
                "第${it.towerLevel}层"
            }
            // The listener is removed while the adapter and selection are reset, so setSelection
            // does not fire onItemSelected and start another loadTowerData. It is set again
            // afterwards so later user picks reload.
            findViewById<Spinner>(R.id.spinner_tower_floor).apply {
                onItemSelectedListener = null
                this.adapter = ArrayAdapter(this@TowerHomeActivity, R.layout.tower_home_activity_spinner_item, towerFloorNameList).apply {
                    this.setDropDownViewResource(R.layout.tower_home_activity_spinner_item)
                }
                findViewById<Spinner>(R.id.spinner_tower_floor).setSelection(index, false)
                onItemSelectedListener = this@TowerHomeActivity
            }

            // A fixed header row for points is built on each pass; removeAllHeaderView below keeps
            // only one. The points shown are miniCharge times 100, so a miniCharge of 5 shows 500.
            val itemView: View = LayoutInflater.from(this).inflate(R.layout.tower_home_activity_item, null)
            itemView.findViewById<TextView>(R.id.text_tower_prize_item_qt).text = "直接兑换"
            itemView.findViewById<TextView>(R.id.text_tower_prize_item_name).text = "积分"
            itemView.findViewById<TextView>(R.id.text_tower_prize_item_money).text = "${towerFloor!!.miniCharge * 100}积分"
            itemView.findViewById<TextView>(R.id.text_tower_prize_item_address).text = "塔百奇积分，可兑换奖品！"
            itemView.findViewById<ImageView>(R.id.image_tower_prize_item_icon).setImageResource(R.drawable.tower_home_jifen)


            findViewById<RecyclerView>(R.id.recycler_tower_prizes_list).run {
                (this.adapter as TowerFloorPrizesAdater).removeAllHeaderView()
                (this.adapter as TowerFloorPrizesAdater).addHeaderView(itemView)
                (this.adapter as TowerFloorPrizesAdater).setNewData(prizeList)
            }


            when {
                // Equality is tested first, so the next branch only sees indices below floorIndex.
                // With floorIndex 2: spinner index 2 can start, 0 and 1 show as passed, and 3 or
                // above as locked.
                index == floorIndex -> {
                    // 开始游戏
                    findViewById<TextView>(R.id.text_start_game).apply {
                        this.text = "开始游戏"
                        this.setBackgroundResource(R.drawable.background_user_order_item_bg_xuan)
                        this.setOnClickListener {
                            // Only a run starting from floor 0 charges the floor's challengeMoney;
                            // a higher floor starts with a cost of 0.
                            startGame(if (floorIndex == 0) towerFloor!!.challengeMoney else 0, towerFloor!!)
                        }
                    }
                }
                index <= floorIndex -> {
                    // 已经通关
                    findViewById<TextView>(R.id.text_start_game).apply {
                        this.text = "关卡已通过"
                        this.setOnClickListener(null)
                        this.setBackgroundResource(R.drawable.background_solid_tower_start_button_corners)
                    }
                }
                else -> {
                    // 关卡未解锁
                    findViewById<TextView>(R.id.text_start_game).apply {
                        this.text = "关卡未解锁"
                        this.setOnClickListener(null)
                        this.setBackgroundResource(R.drawable.background_solid_tower_start_button_corners)
                    }
                }
            }
        }
    }

    override fun onDrawFinish() {
        super.onDrawFinish()
    }

    /**
     * 开始 游戏
     */
    private fun startGame(money: Int, towerFloor: TowerFloor) {
        if (AppCacheKeys.UserCache.getUser() == null) {
            showMessageDialog("提示", "您尚未登陆，登陆后精彩继续。", "登录", {
                startActivity(Intent(this, LoginActivity::class.java))
            }, "取消")
        } else {
            val gameList = AppCacheKeys.GameListCache.getGameList()
            // An empty or missing game list sends the user to game management instead of starting.
            if (gameList.isNullOrEmpty()) {
                Logger.showInfoToast("当前游戏列表为空，请进入游戏列表查看是否存在游戏")
                startActivity(Intent(this, GameManageActivity::class.java))
            } else {
                // A random cached game is chosen. If its cached versionCode is higher than the
                // installed package's version, the download dialog opens instead of the challenge.
                gameList!![Random().nextInt(gameList.size)].let {
                    if (it.versionCode > PackageUtils.getVersionCode(it.gamePackage)) {
                        appDownWindows.showGame(it)
                    } else {
                        // The callback's state picks the balance: 0 checks yb, any other value
                        // checks sjYB.
                        userShopHBShiYongWindows.showCoupons("5,6,7,8,9,10,", "挑战消耗", "{number}钻石", "奖品", "勇闯宝塔", "开始挑战", money.toDouble(), AppCacheKeys.LocationCache.getLocation()?.adminID?.toString()) { state ->
                            val pri = Prizes()
                            pri.challengeMoney = money
                            pri.usemoneytype = state
                            pri.userCouponID = userShopHBShiYongWindows.selectedShopHb.userCouponID ?: ""
                            // The amount to pay is the cost minus the selected coupon's money,
                            // rounded to two places and then truncated: a cost of 10 with a 3.5
                            // coupon gives 6.5, then 6.
                            pri.userYHMoney = DistanceCalculator.roundTo(pri.challengeMoney.toDouble() - userShopHBShiYongWindows.selectedShopHb.money, 2).toInt()
                            // The shortfall dialog appears only when AppState.adminId is not 6;
                            // with 6 the launch proceeds whatever the balance.
                            if ( // 判断钻石是否足够
                                (if (state == 0) AppCacheKeys.UserCache.getUser()!!.yb < pri.userYHMoney
                                else AppCacheKeys.UserCache.getUser()!!.sjYB < pri.userYHMoney)
                                &&
                                AppState.adminId != 6
                            ) {
                                showMessageDialog(
                                    "钻石不足", Html.fromHtml("本次挑战需要  <font color=\"#F5952A\">${pri.userYHMoney} 钻石</font> <br/>" +
                                            "您当前账户剩余钻石为 ${(if (state == 0) AppCacheKeys.UserCache.getUser()!!.yb else AppCacheKeys.UserCache.getUser()!!.sjYB).toInt()},是否需要进行充值?\n"), "去充值",
                                    { startActivity(Intent(this, UserDiamondsActivity::class.java)) },
                                    "取消"
                                )
                            } else {
                                // A new run's result is awaited, so leaving the game now counts as quitting.
                                challengeInfo = null
                                GameLauncher.launch(this, it, pri, pri.userYHMoney, -1, towerFloor)
                                userShopHBShiYongWindows.dismiss()
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The returning game delivers its result as a JSON string. TowerHomeMapType parses it into a
     * map of strings, and failed parsing leaves challengeInfo null and shows an error toast.
     */
    override fun onNewIntent(intent: Intent?) {
        challengeInfo = JSONObject.parseObject(intent?.getStringExtra("INTENT_CHALLENGE_INFO"), TowerHomeMapType().type)
        if (challengeInfo == null) {
            Logger.showErrorToast("数据出错！")
        } else {
            // A win needs both GAME_IS_WIN and IS_WIN equal to "1". The win popup then gets the
            // current tower, floor, prizes, floorIndex and the raw JSON.
            if ("1" == challengeInfo!!["GAME_IS_WIN"] && "1" == challengeInfo!!["IS_WIN"]) {
                towerWinWindows.bindData(prizesSJZQ!!, towerList, towerFloor, prizeList, floorIndex, intent?.getStringExtra("INTENT_CHALLENGE_INFO"))
            } else {
                // On a loss, the first prize's ID is added to the result before it is passed to
                // GameEndRetuenActivity; with no prizes that screen is skipped. The run then
                // restarts from floor 0.
                if (!prizeList.isNullOrEmpty() && challengeInfo != null) {
                    challengeInfo!!["PRIZE_ID"] = prizeList!![0].prizesID.toString()
                    GameEndRetuenActivity.start(this, challengeInfo!!)
                }
                Logger.showInfoToast("您挑战失败，请再接再厉！")
                floorIndex = 0
                loadTowerData()
            }
        }
    }

    /**
     * challengeInfo is nulled at launch and set only in onNewIntent. So reaching here past floor 0
     * with it still null means the game returned without a result, and the run resets.
     */
    override fun onResume() {
        super.onResume()
        if (floorIndex != 0 && challengeInfo == null) {
            Logger.showInfoToast("您中途退出游戏，需要从第一层开始。")
            floorIndex = 0
            loadTowerData()
        }
        // The diamond count is refreshed on every resume, since balances can change on other
        // screens.
        val user = AppCacheKeys.UserCache.getUser()
        findViewById<TextView>(R.id.text_tower_zs).text = if (user == null) "未登录" else user.yb.toInt().toString()
    }

    /**
     * Branches on resultCode, not requestCode. 100 goes to the coupon window. 1100 means a prize
     * was claimed: reset to floor 0, close the win popup and reload. 1200 only closes the popup.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            100 -> userShopHBShiYongWindows.handleActivityResult(requestCode, resultCode, data)
            1100 -> {
                Logger.showInfoToast("您已成功领取奖品！")
                floorIndex = 0
                towerWinWindows.dismiss()
                loadTowerData()
            }
            1200 -> {
                towerWinWindows.dismiss()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        val intentShopInfoKey: String = "INTENT_SHOP_INFO_KEY"

        /**
         * The prize set travels as a fastjson string under intentShopInfoKey, and
         * onInitViewsAndData reads it back with getIntentEntity.
         */
        fun start(context: BaseActivity, prizesSJZQ: PrizesSJZQ) {
            val intent = Intent(context, TowerHomeActivity::class.java)
            intent.putExtra(intentShopInfoKey, JSONObject.toJSONString(prizesSJZQ))
            context.startActivity(intent)
        }
    }

    /**
     * The spinner position is used directly as the floor index for the reload.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (!towerWinWindows.isShowing) {
            loadTowerData(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Subclassing TypeReference keeps the map's generic type at runtime, so fastjson can parse
     * into a String-to-String map.
     */
    class TowerHomeMapType : TypeReference<MutableMap<String, String>>()
}
