/*
 * Shows a popup after a tower floor is won, with the prize and floor images and two buttons: claim
 * prizes or challenge the next floor. bindData is the entry point: it shows the popup on the decor
 * view, stores the passed data in the fields, loads both images with Glide from the admin base URL
 * and wires the buttons. The "next floor" button changes the host activity's floorIndex and asks
 * it to reload tower data. openWinPrizes reads the stored fields, so bindData must run before it.
 */
package com.community.games.pulgins.tower

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys.TowerFloorCache
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.tower.entity.TowerFloor
import com.community.games.pulgins.tower.entity.TowerList
import pw.calretec.utils_lib.app.BasePopupWindow

/**
 * 闯关成功界面
 */
class TowerWinPopup(val activity: TowerHomeActivity) : BasePopupWindow(activity, R.layout.tower_home_win_windows) {

    private var prizeIcon: ImageView? = null
    private var floorIcon: ImageView? = null

    private var prizes: PrizesSJZQ? = null
    private var towerList: TowerList? = null
    private var towerFloor: TowerFloor? = null
    private var prizeList: List<Prizes>? = null

    private var index = 0
    private var extraText: String? = ""

    /**
     * Views must be found here before bindData, which force-unwraps floorIcon and, for a non-empty
     * prize list, prizeIcon.
     */
    override fun initViews(view: View) {
        prizeIcon = view.findViewById(R.id.image_tower_prize_icon)
        floorIcon = view.findViewById(R.id.image_tower_floor_icon)
    }

    fun bindData(prizes: PrizesSJZQ, levelList: TowerList?, floor: TowerFloor?, prizeList: List<Prizes>?, achievements: Int, extraText: String?) {
        super.showAtDecorView()

        this.prizes = prizes
        this.towerList = levelList
        this.towerFloor = floor
        this.prizeList = prizeList
        this.index = achievements
        this.extraText = extraText

        // A null or empty list shows the points drawable. Any other list loads the first prize's
        // icon, appended to the admin base URL.
        if (prizeList.isNullOrEmpty()) {
            prizeIcon?.setImageResource(R.drawable.tower_home_jifen)
        } else {
            Glide.with(activity).load(ApiConfig.adminBaseUrl + prizeList!![0].icon).into(prizeIcon!!)
        }

        Glide.with(activity).load(ApiConfig.adminBaseUrl + floor?.Img).into(floorIcon!!)


        getContentView().findViewById<ImageView>(R.id.image_tower_klqjp).setOnClickListener {
            TowerWinPrizesActivity.launch(activity, levelList, floor, prizeList, achievements, extraText)
        }
        // 挑战下一层
        getContentView().findViewById<ImageView>(R.id.image_tower_tzxyc).setOnClickListener {
            // The floor advances only when the won floor is the current one. With floorIndex 3, a
            // win at 3 loads floor 4; a win at 1 reloads floor 3.
            if (achievements == activity.floorIndex) {
                activity.floorIndex += 1
            }
            activity.loadTowerData(activity.floorIndex)
        }
        // levelList must be non-null and the cache must hold floors for its level ID. achievements
        // is a zero-based floor index, so with 5 cached floors a win at 4 hides the next-floor
        // button.
        val list = TowerFloorCache.getTowerFloors(levelList!!.towerLevelID.toString())!!
        if (list.size == achievements + 1) getContentView().findViewById<ImageView>(R.id.image_tower_tzxyc).visibility = View.GONE
    }

    /**
     * 领取奖品
     */
    fun openWinPrizes() {
        // Unlike the claim button, this passes the activity's current floorIndex, a flag of 1 and
        // the prize's adminID as an Int.
        TowerWinPrizesActivity.launch(activity, towerList, towerFloor, prizeList, activity.floorIndex, extraText, 1, prizes!!.adminID!!.toInt())
    }

}
