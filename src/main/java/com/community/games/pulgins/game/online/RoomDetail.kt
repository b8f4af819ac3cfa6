/*
 * Groups a room's ID, name, host player, game name, full RoomInfo and group ID.
 */
package com.community.games.pulgins.game.online

class RoomDetail {
    var roomId: String? = null
    var roomName: String? = null
    var host: RoomUser = RoomUser()
    var gameName: String? = null
    var roomInfo: RoomInfo? = null
    var groupId: String? = null

}
