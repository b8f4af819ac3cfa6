/*
 * Describes one online room: its identity, owner, game, password and players, plus extra and score
 * text that default to empty and "0".
 */
package com.community.games.pulgins.game.online

import java.util.ArrayList
import org.json.JSONObject

class RoomInfo   {

    var roomId: String? = null         // 房间唯一标识
    var roomName: String? = null  // 房间名称
    var ownerId: String? = null        // 房主ID
    /**
     * This is one fixed list instance: callers change its contents but cannot reassign it.
     */
    val users = ArrayList<RoomUser>()  // 房间内用户列表
    var gameId: String? = null       // 游戏ID
    var gameName: String? = null    // 游戏名称
    var gameIcon: String? = null    // 游戏图标

    var password: String? = null
    var extra: String = ""
    var score: String = "0"
    private val userJson = JSONObject()
}
