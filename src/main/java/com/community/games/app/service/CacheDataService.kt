/*
 * Background service that, on creation, starts loading mall types, shop home ads, the server
 * config and two game lists into the app caches, and clears the cached tower data. pendingCount
 * counts down the two tasks that call onTaskFinished: the server config handler and the tower
 * clearing. When both have run, the service stops itself. The mall, ad and game-list callbacks
 * never report back, so stopping does not wait for them.
 */
package com.community.games.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.ServerApi
import com.community.games.app.model.ServerConfigModel
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.user.api.UserApi
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class CacheDataService : Service() {
    // Tasks left before the service stops itself: the server config and the tower caches
    private var pendingCount = 2

    override fun onCreate() {
        super.onCreate()
        loadMallTypes()
        loadShopHomeAd()
        loadServerConfig()
        registerUserListeners()
        // Its onTaskFinished call takes pendingCount from 2 to 1 unless the config callback has
        // already run. Whichever of the two comes second reaches 0 and stops the service.
        cacheTowerData()
    }

    private fun registerUserListeners() {
        // Type "3" results go to GameListCallback and type "9" results to GameListCacheCallback,
        // each feeding its own cache.
        UserApi.getGamesByType("3", GameListCallback())
        UserApi.getGamesByType("9", GameListCacheCallback())
    }

    fun loadServerConfig() {
        ServerApi.fetchServerConfig(object : ApiListener<ServerConfigModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<ServerConfigModel, String>?, data: ServerConfigModel) {
                handleServerConfig(what, response, data)
            }
        })
    }

    private fun handleServerConfig(what: Int, response: SimpleResponse<ServerConfigModel, String>?, data: ServerConfigModel) {
        // Success here means status equals ApiConfig.successStatus; anything else keeps the old
        // cached config.
        if (data.status == ApiConfig.successStatus) {
            AppCacheKeys.ServerConfigCache.setServerConfig(data.message)
        } else {
            Logger.showShortToast("服务器配置信息获取失败！")
        }
        // Called on both branches, so a failed config load still lets the service stop.
        onTaskFinished()
    }

    private fun cacheTowerData() {
        // For each tower level, every floor's prize cache is cleared first, then that level's
        // floor list, and last the whole tower list. The prize key uses the cached Sjzq adminID;
        // if none is cached, Kotlin's null toString makes that key "null".
        val towerList = AppCacheKeys.TowerListCache.getTowerList()
        towerList?.forEach { list ->
            AppCacheKeys.TowerFloorCache.getTowerFloors(list.towerLevelID.toString())?.forEach { floor ->
                AppCacheKeys.TowerFloorPrizeCache.clearTowerFloorPrizes(
                    AppCacheKeys.TowerPrizesSjzqCache.getTowerPrizesSjzq()?.adminID.toString(),
                    floor.towerID.toString()
                )
            }
            AppCacheKeys.TowerFloorCache.clearTowerFloors(list.towerLevelID.toString())
        }
        // If the tower list was null, the loop is skipped, but the list is still cleared and the
        // task still counted.
        AppCacheKeys.TowerListCache.clearTowerList()
        onTaskFinished()
    }

    private fun loadMallTypes() {
        MallApi.listAllTypes(AllTypeCallback())
    }

    private fun loadShopHomeAd() {
        MallApi.getShopHomeAd("", ShopHomeAdCallback())
    }

    fun onTaskFinished() {
        pendingCount--
        if (pendingCount == 0) {
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
