/*
 * One player in a room, identified by userKey, with name, icon, rank and score.
 */
package com.community.games.pulgins.game.online

import org.json.JSONObject

class RoomUser {
    var userKey = ""          // 玩家唯一标识
    var name = ""
    var icon = ""
    var rank = "0"
    var score = "0"
    private val avatar: String = ""
    private val extraJson = JSONObject()
}
