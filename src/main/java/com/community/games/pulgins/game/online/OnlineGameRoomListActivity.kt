/*
 * Shows the room list for one online game and lets the user create, search, quick-join or tap into
 * a room, keeping the list in step with server push events. The game id, icon and name arrive as
 * Intent extras from start, and onInitViewsAndData stores the id and wires the recycler and
 * buttons. Every full refresh goes through fetchRooms, which replaces the adapter data, while sync
 * events add or remove single rows. Entering a room passes through tryEnterRoom, which checks the
 * member count before joinRoom opens OnlineGameRoomActivity. onResume and reconnect events call
 * requestRoomSync, whose successful reply triggers another fetch.
 */
package com.community.games.pulgins.game.online

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.entity.Game
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RoomApi
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.online_game_room_lsit_activity.*
import pw.calretec.utils_lib.util.Logger

/**
 * Registers itself as the adapter's item-child listener, so taps on child views of room rows
 * arrive in onItemChildClick.
 */
class OnlineGameRoomListActivity : BaseActivity(R.layout.online_game_room_lsit_activity), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Built on the first tap of the create button and reused on later taps.
     */
    private val onlineGameAddWindows: CreateRoomDialog by lazy {
        CreateRoomDialog(this)
    }

    /**
     * Receives the tapped room when that room has a password and has not started.
     */
    private val onlineGameInWindows: EnterRoomDialog by lazy {
        EnterRoomDialog(this)
    }

    /**
     * Set true only when a quick join passes the member check, and cleared in onResume; while it
     * is true the quick-join button does nothing.
     */
    private var joining = false

    /**
     * Stays 0 when the extra is missing; it is sent as the filter string to fetchRooms and as the
     * last argument of the sync join.
     */
    private var gameId = 0

    companion object {
        /**
         * These keys are shared by start, which writes the extras, and onInitViewsAndData, which
         * reads them back.
         */
        private val gameIdKey = "KEY_GAMEID"
        private val gameIconKey = "KEY_GAMEICON"
        private val gameNameKey = "KEY_GAMENAME"

        /**
         * Opens the lobby of an online game.
         */
        fun start(activity: BaseActivity, game: Game) {
            val intent = Intent(activity, OnlineGameRoomListActivity::class.java)
            // A null gameID becomes 0, the same default that getIntExtra uses on the reading side.
            intent.putExtra(gameIdKey, game.gameID ?: 0)
            intent.putExtra(gameIconKey, game.gameImg)
            intent.putExtra(gameNameKey, game.gameName)
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        gameId = intent.getIntExtra(gameIdKey, 0)
        val gameIcon = intent.getStringExtra(gameIconKey)
        val gameName = intent.getStringExtra(gameNameKey)
        online_game_room_list_recycler.layoutManager = LinearLayoutManager(this)
        online_game_room_list_recycler.adapter =
                OnlineGameRoomListAdapter(ArrayList()).also {
                    it.setOnItemChildClickListener(this@OnlineGameRoomListActivity)
                }
        // An empty name lists every room of the game.
        fetchRooms(gameId.toString(), "")
        online_game_room_list_bt_cj
                .setOnClickListener {
                    // gameName and gameIcon are null when the extras were not supplied.
                    onlineGameAddWindows.showForGame(gameId, gameName, gameIcon)
                }

        online_game_room_list_bt_in
                .setOnClickListener {
                    val adapter = online_game_room_list_recycler.adapter as OnlineGameRoomListAdapter
                    if (!joining) {
                        // Quick join tries the first room with no password and extra "0", the
                        // value that item taps treat as not yet started.
                        val roomInfo = adapter.data.firstOrNull { it.password.isNullOrEmpty() && it.extra == "0" }
                        if (roomInfo != null) {
                            // Mode 2 marks a quick join, so a successful member check also sets
                            // joining.
                            tryEnterRoom(roomInfo, 2)
                        } else {
                            Logger.showLongToast("暂可加入房间")
                        }
                    }
                }


        online_game_room_list_bt_find
                .setOnClickListener {
                    val input = online_game_room_list_et
                    val name = input.text.toString()
                    // An empty box sends an empty name, which lists every room as on first load.
                    if (name.isNotEmpty()) {
                        fetchRooms(gameId.toString(), name)
                    } else {
                        fetchRooms(gameId.toString(), "")
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Back from a room, quick join works again.
        joining = false
        // The Handler runs on the main looper, so the sync request and the refetch start 50 ms
        // after the screen resumes.
        Handler().postDelayed({
            requestRoomSync()
            fetchRooms(gameId.toString(), "")
        }, 50L)
    }

    /**
     * 尝试进入房间
     *
     * [mode] 一种为点击进入，一种为一件进入，分别处理
     */
    private fun tryEnterRoom(roomInfo: RoomInfo, mode: Int) {
        // Loads the member list first, then decides by size. In mode 1 a room with up to 4 members
        // is joined and one with more shows a toast. In mode 2 a room with up to 4 members is
        // joined, but a room with 5 members is silently skipped.
        loadDialogShow("正在加载数据....")
        RoomApi.getRoomMembers(roomInfo.roomId.toString(),
                object : ApiListener<RoomUserList> {
                    override fun onSuccess(code: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                        loadDialogDismiss()
                        // A non-success status or a null member list only dismisses the loading
                        // dialog.
                        if (data.status == ApiConfig.successStatus && data.message != null) {
                            if (mode == 1 && data.message!!.size <= 4) {
                                //直接加入房间
                                joinRoom(roomInfo)
                            } else if (mode == 1 && data.message!!.size > 4) {
                                Logger.showLongToast("該房間人數已滿")
                            } else if (mode == 2 && data.message!!.size <= 4) {
                                //简洁加入房间
                                joining = true
                                joinRoom(roomInfo)
                            }
                        }
                    }
                })
    }

    /**
     * 刷新房间数据
     *
     * @param filter 游戏id
     * @param name 搜索内容
     */
    private fun fetchRooms(filter: String, name: String) {
        loadDialogShow("正在获取数据...")
        RoomApi.searchRooms(filter, "$name",
                object : ApiListener<RoomInfoList> {
                    override fun onSuccess(code: Int, response: SimpleResponse<RoomInfoList, String>?, data: RoomInfoList) {
                        loadDialogDismiss()
                        val adapter = online_game_room_list_recycler.adapter as OnlineGameRoomListAdapter
                        if (data.status == ApiConfig.successStatus) {
                            // Replaces the whole list, dropping any rows added by sync events
                            // since the last fetch.
                            adapter.setNewData(data.message)
                        } else {
                            Logger.showLongToast("暂无房间")
                            // A non-success reply empties the list, so stale rooms are not left on
                            // screen.
                            adapter.setNewData(ArrayList())
                        }
                    }
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = (adapter as OnlineGameRoomListAdapter).getItem(position)
        // extra "1" marks a started room. extra "0" routes to the password dialog or to
        // tryEnterRoom depending on the password. Any other extra value does nothing.
        if (data?.extra == "1") {
            Logger.showLongToast("该房间已开始游戏")
        } else if (data?.password!!.isNotBlank() && data?.extra == "0") {
            onlineGameInWindows.roomInfo = data
        } else if (data?.password!!.isBlank() && data?.extra == "0") {
            tryEnterRoom(data, 1)
        }
    }

    /**
     * 加入房间
     */
    fun joinRoom(roomInfo: RoomInfo) {
        loadDialogShow("正在加入房间...")
        // Uses the nickname, and falls back to the account when the nickname is null or empty.
        val account = if (UserCache.getUser()?.nikeName.isNullOrEmpty()) UserCache.getUser()?.account else UserCache.getUser()?.nikeName
        // The user id is prefixed with "1-". The last argument is empty here, whereas
        // requestRoomSync passes the game id.
        RoomApi.joinRoom("1-${UserCache.getUser()?.userID}", account!!, "${UserCache.getUser()?.simg}", roomInfo.roomId!!, "",
                object : ApiListener<RoomUserList> {
                    override fun onSuccess(code: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                        loadDialogDismiss()
                        if (data.status == ApiConfig.successStatus) {
                            Logger.showLongToast("加入房间成功")
                            // The member list returned by the join is handed to the room screen
                            // together with the room.
                            OnlineGameRoomActivity.launch(this@OnlineGameRoomListActivity, roomInfo, data.message)
                        }
                    }

                    override fun onFailed(code: Int, e: Exception?) {
                        super.onFailed(code, e)
                        // Runs the base failure handling first, then closes the loading dialog
                        // that was opened for the join.
                        loadDialogDismiss()
                    }
                })
    }


    override fun onLEventMainThread(eventT: LEvent) {
        if (eventT.type == LType.GAME_ROOM_INFO_SYNC) {
            // The event object is serialised to JSON and parsed into RoomDetail. Its roomName
            // carries the action code: "6" appends the room, "7" removes the row with the same
            // roomId, and null or other codes are ignored.
            val event = JSONObject.parseObject(JSONObject.parseObject(eventT.obj.toString()).toJSONString(), RoomDetail::class.java)
            val adapter = online_game_room_list_recycler.adapter as OnlineGameRoomListAdapter
            val room = event.roomInfo as RoomInfo
            when (event.roomName) {
                null -> {
                }
                "6" -> {
                    adapter.addData(room)
                }
            //移除房间
                "7" -> {
                    val index = adapter.data.indexOfFirst { it.roomId == room.roomId }
                    // A room that is not in the list is ignored, so a remove for an unknown id
                    // does not throw.
                    if (index >= 0) adapter.remove(index)
                }
            }

        } else if (eventT.type == LType.NETTY_CONNECT_ERROR) {
            // The dialog stays until a later call dismisses it, for example the reply to the
            // requestRoomSync that follows NETTY_CONNECT_SUCCESS.
            loadDialogShow("与服务器断开链接正在重连....")
        } else if (eventT.type == LType.NETTY_CONNECT_SUCCESS) {
            requestRoomSync()
        }
    }

    /**
     * 以房间 "0" 调用加入接口，成功后刷新房间列表
     */
    private fun requestRoomSync() {
        val user = UserCache.getUser()
        val account = if (user?.nikeName.isNullOrEmpty()) user?.account else user?.nikeName
        // Calls the join endpoint with room "0" and the current gameId as the last argument, then
        // refetches the list only when the reply status is success.
        RoomApi.joinRoom("1-${user?.userID}", "$account", "${user?.simg}", "0", "$gameId",
                object : ApiListener<RoomUserList> {
                    override fun onSuccess(code: Int, response: SimpleResponse<RoomUserList, String>?, data: RoomUserList) {
                        loadDialogDismiss()
                        if (data.status == ApiConfig.successStatus) {
                            fetchRooms(gameId.toString(), "")
                        }
                    }
                })
    }
}
