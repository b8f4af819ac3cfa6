/*
 * Shows one multiplayer game room: its member list, the current user's ready toggle, and the steps
 * from everyone being ready to launching the game and showing results. Members are identified by
 * keys of the form "1-<userID>", and the RecyclerView adapter's data is the one live copy of the
 * room that reloads, sync events and button handlers all read and change. Sync events drive the
 * flow: codes 1 to 4 edit rows, an all-ready list lets the first row's user ask the server to
 * change the room state, and code 5 makes this client submit its entry, deduct diamonds locally
 * and launch the game. onNewIntent reads finished-game results from its extras, opens the results
 * screen and resets readiness. The flags keepRoomOnPause, shouldLeaveOnDestroy and isGameLaunched
 * decide when the screen leaves and rejoins the room across pause, resume and destroy.
 */
package com.community.games.pulgins.game.online

import android.content.Intent
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RoomApi
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.ui.UserDiamondsActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils
import java.util.ArrayList

/**
 * 联机游戏房间
 */
class OnlineGameRoomActivity : BaseActivity(R.layout.online_game_room_activity), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 房间内用户列表
     */
    private var userList: List<RoomUser>? = null

    /**
     * 房间信息
     */
    private var roomInfo: RoomInfo? = null

    /**
     * 游戏是否已启动
     */
    private var isGameLaunched = false

    /**
     * 是否保留房间标识（游戏启动时设为 true）
     */
    private var keepRoomOnPause = false

    /**
     * onDestroy 时是否离开房间（onPause 已离开时为 false）
     */
    private var shouldLeaveOnDestroy = true

    /**
     * 是否通知被踢出房间
     */
    private var shouldNotifyKicked = true

    companion object {

        /**
         * Extra keys shared by launch (writer) and onInitViewsAndData (reader); both sides must
         * use the same key.
         */
        private var USER_LIST_KEY = "KEY_USERINFO_LIST"

        private var ROOM_INFO_KEY = "KEY_ROOMINFO_LIST"

        /**
         * Passes the room and members as JSON strings rather than parcelables; onInitViewsAndData
         * parses them back with the same keys.
         */
        fun launch(activity: BaseActivity, roomInfo: RoomInfo, list: List<RoomUser>?) {
            val intent = Intent(activity, OnlineGameRoomActivity::class.java)
            intent.putExtra(USER_LIST_KEY, JSON.toJSONString(list))
            intent.putExtra(ROOM_INFO_KEY, JSON.toJSONString(roomInfo))
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        // These are only the initial values; loadRoomData in onResume replaces the adapter rows
        // with the server's list right after.
        userList = getIntentEntityList(USER_LIST_KEY, RoomUser::class.java)
        roomInfo = getIntentEntity(ROOM_INFO_KEY, RoomInfo::class.java)
        supportActionBar?.title = roomInfo?.roomName + "房间"
        findViewById<RecyclerView>(R.id.online_game_room_recview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.online_game_room_recview).adapter = OnlineGameRoomAdapter(ArrayList())
        (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).setOnItemChildClickListener(this)
        // A null list leaves the adapter empty until the first member reload completes.
        if (userList != null) {
            (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).setNewData(userList)
        }
        findViewById<TextView>(R.id.online_game_room_bt_start).setOnClickListener {
            val adapterData = (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).data
            // The current user's row is matched by the "1-<userID>" key, with "null" standing in
            // when no user is cached; its score field holds the ready flag.
            val find = adapterData.find { r -> r.userKey == "1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}" }
            val userType = find?.score
            // Only a not-ready user ("0") is warned about the diamond cost; a ready user or one
            // with no row toggles directly.
            if (userType == "0") {
                showMessageDialog("温馨提示", "开始游戏时需要扣除${AppCacheKeys.ServerConfigCache.getServerConfig()?.yb}枚钻石,是否准备开始游戏", "是", {
                    toggleReady(userType)
                }, "否")
            } else {
                toggleReady(userType)
            }
        }
        findViewById<TextView>(R.id.online_game_room_set).setOnClickListener {
        }
    }

    /**
     * shouldLeaveOnDestroy is false only after onPause has left the room, so in that case the room
     * is joined again before the member list is loaded.
     */
    override fun onResume() {
        if (!shouldLeaveOnDestroy) {
            shouldLeaveOnDestroy = true
            val user = AppCacheKeys.UserCache.getUser()
            RoomApi.joinRoom("1-${user?.userID}", "${if (user?.nikeName.isNullOrEmpty()) user?.account else user?.nikeName}", "${user?.simg}", roomInfo!!.roomId!!, "", object : ApiListener<RoomUserList> {
                override fun onSuccess(what: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                    loadRoomData()
                }
            })
        } else {
            loadRoomData()
        }
        super.onResume()
    }

    /**
     * The loading dialog is dismissed inside onSuccess; the rows are replaced only when the
     * response carries the success status.
     */
    private fun loadRoomData() {
        loadDialogShow("正在加载数据....")
        RoomApi.getRoomMembers(roomInfo?.roomId.toString(), object : ApiListener<RoomUserList> {
            override fun onSuccess(what: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                loadDialogDismiss()
                if (data.status == ApiConfig.successStatus) {
                    (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).setNewData(data.message)
                }
            }
        })
    }

    /**
     * Flips this user's ready flag on the server and updates the button label, but only when the
     * cached diamond balance covers the configured cost.
     */
    private fun toggleReady(userType: String?) {
        // Worked values: "0" becomes "1", while "1" or null becomes "0".
        val newUserType = if (userType == "0") "1" else "0"
        // The balance check applies in both directions, so un-readying also needs enough diamonds;
        // the !! throws if no user or server config is cached.
        if (AppCacheKeys.UserCache.getUser()?.yb!! >= AppCacheKeys.ServerConfigCache.getServerConfig()?.yb!!) {
            loadDialogShow("正在准备...")
            RoomApi.updateUserState("1-${AppCacheKeys.UserCache.getUser()?.userID}", newUserType, "", object : ApiListener<BaseModel<String>> {
                override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                    loadDialogDismiss()
                    if (data.status == ApiConfig.successStatus) {
                        // The label follows the requested state, not a re-read of the row; the
                        // row's score is updated later by a sync event with code 3 or 4.
                        findViewById<TextView>(R.id.online_game_room_bt_start).text = if (newUserType == "1") "取消准备" else "准备"
                    }
                }
            })
        } else {
            // Not enough diamonds: a dialog shows the cost and the current balance, and its
            // confirm button opens UserDiamondsActivity.
            val serverConfig = AppCacheKeys.ServerConfigCache.getServerConfig()
            val currentUser = AppCacheKeys.UserCache.getUser()!!
            showMessageDialog("钻石不足", Html.fromHtml("本次挑战需要  <font color=\"#F5952A\">${serverConfig?.yb} 钻石</font> <br/>您当前账户剩余钻石为 ${currentUser.yb.toInt()},是否需要进行充值?\n"), "去充值", {
                startActivity(Intent(this, UserDiamondsActivity::class.java))
            }, "取消")
        }
    }

    /**
     * A child-view click on a row sends that member's key to leaveRoom; a null item at the
     * position throws.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter2 = adapter as OnlineGameRoomAdapter
        val item = adapter2.getItem(position)
        leaveRoom(item!!.userKey)
    }

    /**
     * Room sync events are handled here only while no game is running; during a game they fall
     * through to the base class, as do all other event types.
     */
    override fun onLEventMainThread(eventT: LEvent) {
        if (eventT.type == LType.GAME_ROOM_INFO_SYNC && !isGameLaunched) {
            // The payload is turned into a JSON string and parsed into RoomDetail, whose roomName
            // carries the event code and whose roomId carries the affected member's key.
            val room = JSONObject.parseObject(JSONObject.parseObject(eventT.obj.toString()).toJSONString(), RoomDetail::class.java)
            when (room.roomName) {
                "4" -> {
                    handleRoomEvent(room)
                    // Code 4 first stores the member's new ready flag, then checks whether
                    // everyone is ready.
                    startGameIfReady("1")
                }
                "5" -> requestGameStart(room)
                else -> handleRoomEvent(room)
            }
        } else if (eventT.type == LType.NETTY_CONNECT_ERROR) {
            // The dialog stays up until a NETTY_CONNECT_SUCCESS event dismisses it.
            loadDialogShow("与服务器断开链接正在重连....")
        } else if (eventT.type == LType.NETTY_CONNECT_SUCCESS) {
            loadDialogDismiss()
            // Joins the room again as the lobby does; the member list is reloaded once the join returns.
            val user = AppCacheKeys.UserCache.getUser()
            RoomApi.joinRoom("1-${user?.userID}", "${if (user?.nikeName.isNullOrEmpty()) user?.account else user?.nikeName}", "${user?.simg}", roomInfo!!.roomId!!, "", object : ApiListener<RoomUserList> {
                override fun onSuccess(what: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                    loadRoomData()
                }
            })
        } else {
            super.onLEventMainThread(eventT)
        }
    }

    /**
     * Applies one sync event to the adapter rows: 1 adds a member, 2 removes one, and 3 and 4
     * update one member's score.
     */
    private fun handleRoomEvent(room: RoomDetail) {
        val adapter = findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter
        when (room.roomName) {
            "1" -> {
                // A join is ignored when a row with the same key already exists, so a repeated
                // event never adds a duplicate.
                if (!adapter.data.any { it.userKey == room.roomId }) adapter.addData(room.host)
            }
            "2" -> {
                var i = 0
                // 删除后列表已变化，停止遍历
                run removing@{
                    adapter.data.forEach {
                        // When the removed key is this user's and kicks are still reported, the
                        // check passes on the first row, so a toast shows, a row is removed and
                        // the screen finishes.
                        if (room.roomId == "1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}" && shouldNotifyKicked) {
                            Logger.showWarningToast("您被请出了房间")
                            adapter.remove(i)
                            adapter.notifyDataSetChanged()
                            this.finish()
                            return@removing
                        } else if (it.userKey == room.roomId) {
                            adapter.remove(i)
                            adapter.notifyDataSetChanged()
                            return@removing
                        }
                        i++
                    }
                }
            }
            "3", "4" -> {
                // Every row with the matching key takes the event's score and is redrawn at its
                // index; a null roomInfo throws.
                var i = 0
                adapter.data.forEach {
                    if (it.userKey == room.roomId) {
                        it.score = room.roomInfo!!.score
                        adapter.notifyItemChanged(i)
                    }
                    i++
                }
            }
        }
    }

    /**
     * userType is the room state sent to the server: "1" after a ready event and "0" after a game
     * has returned.
     */
    private fun startGameIfReady(userType: String) {
        val adapter = findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter
        val rank = adapter.getItem(0)?.rank
        val user = adapter.getItem(0)?.userKey
        // all() is also true for an empty list.
        val ready = adapter.data.all { it.score == "1" }
        if (ready) {
            // Only the client whose user is in the first row sends the room-state request, so one
            // request goes out per room.
            if (user == "1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}") {
                loadDialogShow("游戏准备中....")
                RoomApi.updateRoomState(roomInfo!!.roomId!!, userType, "", object : ApiListener<BaseModel<String>> {
                    override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                        loadDialogDismiss()
                    }
                })
            }
        }
    }

    /**
     * Handles code 5: walks the rows and, for this user's row, submits the entry with that row's
     * position as index (third row sends "2").
     */
    private fun requestGameStart(room: RoomDetail) {
        (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).let { aptader ->
            var index = 0
            aptader.data.forEach {
                if (it.userKey == "1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}") {
                    val id = AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"
                    // A user who appears in more than one row would submit once per row.
                    RoomApi.submitScore(id, AppCacheKeys.ServerConfigCache.getServerConfig()?.yb?.toString()
                            ?: "null", "0", roomInfo?.gameId.toString(), index.toString(), room.groupId.toString(), "0", object : ApiListener<BaseModel<String>> {
                        override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                            if (data.status == ApiConfig.successStatus) {
                                // The local balance is lowered only after the server accepts the
                                // entry, and before the game starts.
                                deductDiamonds()
                                launchGame(room, aptader)
                            } else {
                                Logger.showWarningToast("游戏开始失败")
                            }
                        }
                    })
                }
                index++
            }
        }
    }

    /**
     * 从本地缓存的用户钻石中扣除本次挑战费用
     */
    private fun deductDiamonds() {
        // Example: a cached balance of 50 and a configured cost of 10 leave 40, which is written
        // back to the cache; a null cost throws.
        val user = AppCacheKeys.UserCache.getUser()
        if (user != null) {
            user.yb = user.yb - AppCacheKeys.ServerConfigCache.getServerConfig()?.yb!!
        }
        AppCacheKeys.UserCache.setUser(user)
    }

    private fun launchGame(room: RoomDetail, adapter: OnlineGameRoomAdapter) {
        // linkedMapOf keeps these extras in insertion order; the group id and this activity's
        // class name and package tie the game back to this room.
        val extraMap = linkedMapOf(
                "USER_ID" to (AppCacheKeys.UserCache.getUser()?.userID?.toString()
                        ?: "null"),
                "USER_NAME" to (AppCacheKeys.UserCache.getUser()?.nikeName?.toString()
                        ?: "null"),
                "MAIN_PACKAGE" to PackageUtils.getCurrentAppInfo()!!.packageName!!,
                "MAIN_ACTIVITY_URL" to OnlineGameRoomActivity::class.java.name,
                "PRIZE_ID" to "0",
                "GAME_ID" to "0",
                "KEY_GAME_PACKAGE" to "com.tbq.game.pointlittlebit",
                "KEY_SERVER_URL" to ApiConfig.adminBaseUrl,
                "KEY_PLAY_GAME" to "600",
                "KEY_IS_MOBILE" to "1",
                "KEY_PRIZE_JSON" to JSONObject().toJSONString(),
                "IS_WIN" to "0",
                "RAFFLE_TICKET_ID" to "0",
                "KEY_GROUP_ID" to room.groupId.toString()
        )
        // Both flags are set after the launch call: isGameLaunched stops sync handling, and
        // keepRoomOnPause stops the coming onPause from leaving the room.
        GameLauncher.launchGame(this, roomInfo!!, adapter.data, extraMap)
        isGameLaunched = true
        keepRoomOnPause = true
    }

    override fun onNewIntent(intent: Intent?) {
        // Cleared first so sync events are handled again once the results are read.
        isGameLaunched = false
        super.onNewIntent(intent)
        // Results are read only when both the challenge map and the room JSON extras are present;
        // other intents only reset isGameLaunched.
        val extraInfo: Map<String, String>? = JSONObject.parseObject(intent?.getStringExtra("INTENT_CHALLENGE_INFO"), object : TypeReference<Map<String, String>>() {}.type)
        val roomInfo = intent?.getStringExtra("INTENT_ROOM_CHALLENGE_INFO")
        if (roomInfo != null && extraInfo != null) {
            val gameScores = ArrayList<GameRecord>()
            val roomJson = JSONObject.parseObject(roomInfo)
            val users = roomJson.getJSONObject("Users")
            // Each entry under "Users" becomes one GameRecord: key as title, nickname, icon,
            // playInfo's nowFraction as count and nowClickTime as timestamp, rank 0 and the group
            // id as label.
            users.entries.forEach {
                val user = JSONObject.parseObject(it.value.toString())
                gameScores.add(GameRecord().apply {
                    title = it.key as String
                    subtitle = user.getString("nickname")
                    summary = user.getString("icon")
                    count = user.getJSONObject("playInfo").getIntValue("nowFraction")
                    timestamp = user.getJSONObject("playInfo").getLong("nowClickTime")
                    rank = 0
                    label = extraInfo["KEY_GROUP_ID"]
                })
            }
            OnlineGameEndActivity.start(this, gameScores)
            val user = (findViewById<RecyclerView>(R.id.online_game_room_recview).adapter as OnlineGameRoomAdapter).data.find { it.userKey == "1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}" }
            val userType = user?.score
            // Flipping this user's flag usually turns a ready "1" back to "0"; a low balance shows
            // the recharge dialog instead.
            toggleReady(userType)
            startGameIfReady("0")
        }
    }

    /**
     * Worked order: after launchGame both flags are true, so this pause keeps the room; after
     * onNewIntent clears isGameLaunched, the next pause also keeps it but clears keepRoomOnPause,
     * so only later pauses leave.
     */
    override fun onPause() {
        if (!keepRoomOnPause) {
            leaveRoom("1-${AppCacheKeys.UserCache.getUser()?.userID?.toString() ?: "null"}")
            // Tells onDestroy not to leave again and tells onResume to rejoin.
            shouldLeaveOnDestroy = false
        }
        if (!isGameLaunched) keepRoomOnPause = false
        super.onPause()
    }

    /**
     * Skipped when onPause has already left the room.
     */
    override fun onDestroy() {
        if (shouldLeaveOnDestroy) leaveRoom("1-${AppCacheKeys.UserCache.getUser()?.userID?.toString()
                ?: "null"}")
        super.onDestroy()
    }

    /**
     * Sends the key through RoomApi.queryUser; the response status is checked but neither outcome
     * changes the screen.
     */
    private fun leaveRoom(userID: String) {
        RoomApi.queryUser(userID, object : ApiListener<BaseModel<String>> {
            override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                if (data.status == ApiConfig.successStatus) {
                } else {
                }
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after leaving by back, so a later removal event for this user is treated as an
        // ordinary removal rather than the kicked notice.
        shouldNotifyKicked = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button does the same as back: suppresses the kicked notice, then
        // finishes; the base result is still returned.
        if (item.itemId == android.R.id.home) {
            shouldNotifyKicked = false
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
