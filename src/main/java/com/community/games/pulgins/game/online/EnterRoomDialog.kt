/*
 * Asks for a room's password and compares it with the password stored in roomInfo. On a match, the
 * room goes to the hosting room list activity to join; assigning roomInfo is what opens the popup.
 */
package com.community.games.pulgins.game.online

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.community.games.R
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

/**
 * 进入已存在房间 的输入密码弹窗
 */
class EnterRoomDialog(activity: Activity) : BasePopupWindow(activity, R.layout.online_game_in_windows) {

    /**
     * Storing a room immediately shows the popup, so each assignment both selects a room and
     * displays the dialog.
     */
    var roomInfo: RoomInfo = RoomInfo()
        set(value) {
            field = value
            showAtDecorView()
        }

    override fun initViews(v: View) {
        val editPassword = v.findViewById<EditText>(R.id.online_game_in_windows_et)

        v.findViewById<TextView>(R.id.online_game_in_windows_close).setOnClickListener {
            dismiss()
        }

        v.findViewById<TextView>(R.id.online_game_in_windows_in).setOnClickListener {
            if (!editPassword.text.isBlank()) {
                // This is a plain string comparison against the locally held password, with no
                // server request.
                if (roomInfo.password == editPassword.text.toString()) {
                    (activity2 as OnlineGameRoomListActivity).joinRoom(roomInfo)
                    dismiss()
                } else {
                    Logger.showLongToast("密码错误")
                }
            } else {
                Logger.showLongToast("请输入密码")
            }
        }
    }
}
