/*
 * Shows two game lists. The first holds downloadable games, seeded from the cache and reloaded
 * from UserApi.getGamesByType("3") on each refresh. The second holds cached type-9 online games
 * that open their room lobby. start() passes a Prizes entity as JSON, and a game can only be
 * launched when it is present. Tapping a row button acts on the label GameListAdapter gave it,
 * either launching the game or showing the download dialog. onResume rebinds the rows and starts a
 * refresh, so the labels follow installs done outside this screen.
 */
package com.community.games.pulgins.setting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.entity.Game
import com.community.games.app.http.ApiListener
import com.community.games.app.model.GameModel
import com.community.games.challenge.GameLauncher
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.game.GameFragmenAdapter
import com.community.games.pulgins.game.online.OnlineGameRoomListActivity
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.user.api.UserApi
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.setting_game_activity.*
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils

class GameManageActivity : BaseActivity(R.layout.setting_game_activity),
        BaseQuickAdapter.OnItemChildClickListener, ListRefreshController.RefreshCallback {

    /**
     * Built on first use, so the dialog exists only once a download or update is tapped.
     */
    private val appDownWindows: GameDownloadDialog by lazy {
        GameDownloadDialog(this)
    }

    companion object {

        /**
         * Extra key shared by start(), which writes the JSON, and onInitViewsAndData, which reads
         * it back.
         */
        val prizesEntityKey = "INTENT_PRIZES_ENTITY_KEY"

        //进入设置
        fun start(activity: BaseActivity, mPrizes: Prizes) {
            val intent = Intent(activity, GameManageActivity::class.java)
            // The Prizes is sent as a fastjson string and parsed back to Prizes through
            // getIntentEntity.
            intent.putExtra(prizesEntityKey, JSON.toJSONString(mPrizes))
            activity.startActivity(intent)
        }
    }

    /**
     * Stays null when the activity was opened without the extra, and then the 开始 button only shows
     * a toast.
     */
    private var prizes: Prizes? = null

    override fun onInitViewsAndData() {
        prizes = getIntentEntity(prizesEntityKey, Prizes::class.java)
        // An empty list stands in when nothing is cached yet, until onPageChanged fills it.
        val list = AppCacheKeys.GameListCache.getGameList() ?: arrayListOf<Game>()
        val adapter = GameListAdapter(list)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.setOnItemChildClickListener(this)
        // This activity is passed as the RefreshCallback, so its onPageChanged supplies the list.
        ListRefreshController(autoRefreshLayout, this).showEmptyView(recycler, "暂时还没有游戏哦！")
        // The online games (type 9, cached at start) each open their room lobby.
        recycler_online_games.layoutManager = LinearLayoutManager(context)
        recycler_online_games.adapter = GameFragmenAdapter(AppCacheKeys.GameListType9Cache.getGameListType9() ?: arrayListOf()).apply {
            // Items come from GameFragmenAdapter and are cast to Game before opening the lobby.
            setOnItemChildClickListener { a, _, position -> OnlineGameRoomListActivity.start(this@GameManageActivity, a.getItem(position) as Game) }
        }
    }

    override fun onDrawFinish() {
        super.onDrawFinish()
        // Calls onResume directly, so after drawing the rows rebind and a refresh starts again
        // with isDrawFinish now set.
        onResume()
        if (PackageUtils.getVersionCode("com.tbq.tbqj_ggl") == -1) {
            val adapter = recycler.adapter as GameListAdapter
            for (item in adapter.data) {
                if (item.gamePackage == "com.tbq.tbqj_ggl") {
                    return
                }
            }
        }
    }

    override fun onPageChanged(view: RefreshLayout, itemCount: Int, maxItemCount: Int) {
        // Ignores the paging counts and always reloads the whole type-3 list.
        UserApi.getGamesByType("3", object : ApiListener<GameModel> {

            override fun onSuccess(tag: Int, response: SimpleResponse<GameModel, String>?, data: GameModel) {
                // On a success status, message must be non-null. It replaces both the cache and
                // the rows, so the next visit starts from the fresh list.
                if (data.status == ApiConfig.successStatus) {
                    AppCacheKeys.GameListCache.setGameList(data.message!!)
                    val adapter = recycler.adapter as GameListAdapter
                    adapter.setNewData(data.message!!)
                    autoRefreshLayout.finishRefresh()
                }
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val game = adapter?.getItem(position) as Game
        // The label must match the exact strings GameListAdapter sets, or the tap does nothing.
        val text = (view as TextView).text
        //已安装则启动游戏，否则下载或更新
        if (text == "开始") {
            if (prizes == null) {
                Logger.showInfoToast("请从奖品模式进入")
                return
            }
            // The prize's userYHMoney goes along as a separate argument.
            GameLauncher.launch(this, game, prizes!!, prizes!!.userYHMoney)
        } else if (text == "下载" || text == "更新") {
            appDownWindows.showGame(game)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding re-queries installed versions, so a game installed while away flips from 下载 to
        // 开始.
        recycler.adapter!!.notifyDataSetChanged()
        autoRefreshLayout.autoRefresh()
        if (isDrawFinish && PackageUtils.getVersionCode("com.tbq.tbqj_ggl") != -1) {
            val adapter = recycler.adapter as GameListAdapter
            for (item in adapter.data) {
                if (item.gamePackage == "com.tbq.tbqj_ggl") {
                    return
                }
            }
        }
    }


}
