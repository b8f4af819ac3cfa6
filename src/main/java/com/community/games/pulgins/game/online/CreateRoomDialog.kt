/*
 * Shows a popup where the player names a new room, optionally sets a password, and asks the server
 * to create it. showForGame must run first so that gameId, gameName and gameIcon hold the chosen
 * game before the confirm button uses them. On a success status, the room ID returned in the
 * response message is combined with the entered values into a RoomInfo. That RoomInfo is handed to
 * the hosting room list activity to join, and the popup closes. A loading dialog on the host
 * activity covers the request and is dismissed on both the success and failure callbacks.
 */
package com.community.games.pulgins.game.online

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RoomApi
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

class CreateRoomDialog(activity: Activity) : BasePopupWindow(activity, R.layout.online_game_add_windows) {

    /**
     * These fields stay 0 and empty until showForGame stores the selected game, and createRoom
     * reads them when building the request and the RoomInfo.
     */
    private var gameId: Int = 0
    private var gameName: String = ""
    private var gameIcon: String = ""

    override fun initViews(v: View) {
        val editName = v.findViewById<EditText>(R.id.online_game_add_windows_name)
        val editPassword = v.findViewById<EditText>(R.id.online_game_add_windows_password)

        v.findViewById<TextView>(R.id.online_game_add_windows_close).setOnClickListener {
            dismiss()
        }

        v.findViewById<TextView>(R.id.online_game_add_windows_in).setOnClickListener {
            // Only the name is required. A name of three spaces counts as blank, shows a toast and
            // sends nothing, while an empty password is passed on as "".
            if (!editName.text.isBlank()) {
                createRoom(editName.text.toString(), editPassword.text.toString())
            } else {
                Logger.showLongToast("请输入房间名")
            }
        }
    }

    /**
     * 设置游戏信息并显示创建房间的弹窗
     */
    fun showForGame(gameId: Int, gameName: String, gameIcon: String) {
        this.gameId = gameId
        this.gameName = gameName
        this.gameIcon = gameIcon
        showAtDecorView()
    }

    private fun createRoom(roomName: String, password: String) {
        val activity1 = activity2 as BaseActivity
        activity1.loadDialogShow("正在创建房间....")
        // The owner key is the current user ID prefixed with "1-", the same form built again for
        // ownerId on success.
        RoomApi.createRoom("1-${AppCacheKeys.UserCache.getUser()?.userID}", gameId, roomName, password, gameName, gameIcon, "",object : ApiListener<BaseModel<String>> {
            override fun onSaveLog(ex: Int, response: SimpleResponse<BaseModel<String>, String>?, t: BaseModel<String>) {
                checkStatus(ex, response, t)
            }

            override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                activity1.loadDialogDismiss()
                // Any other status leaves the popup open and only removes the loading dialog.
                if (data.status == ApiConfig.successStatus) {
                    Logger.showLongToast("房间创建成功，房间ID：" + data.message)
                    val roomInfo = RoomInfo()
                    roomInfo.gameId = gameId.toString()
                    roomInfo.gameIcon = gameIcon
                    roomInfo.gameName = gameName
                    roomInfo.ownerId = "1-${AppCacheKeys.UserCache.getUser()?.userID}"
                    roomInfo.password = password
                    roomInfo.roomId = data.message
                    roomInfo.roomName = roomName
                    (activity2 as OnlineGameRoomListActivity).joinRoom(roomInfo)
                    dismiss()
                }
            }

            override fun onFailed(what: Int, e: Exception?) {
                super.onFailed(what, e)
                activity1.loadDialogDismiss()
            }
        })
    }
}
