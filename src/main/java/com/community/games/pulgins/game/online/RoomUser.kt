package com.community.games.pulgins.game.online

import org.json.JSONObject

class RoomUser {
    val userKey = ""          // 玩家唯一标识
    val name = ""
    val icon = ""
    val rank = "0"
    var score = "0"
    private val avatar: String = ""
    private val extraJson = JSONObject()
}
