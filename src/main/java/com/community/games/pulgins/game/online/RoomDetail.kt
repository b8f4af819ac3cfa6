package com.community.games.pulgins.game.online

class RoomDetail {
    val roomId: String? = null
    val roomName: String? = null
    val host: RoomUser = RoomUser()
    val gameName: String? = null
    val roomInfo: RoomInfo? = null

}
