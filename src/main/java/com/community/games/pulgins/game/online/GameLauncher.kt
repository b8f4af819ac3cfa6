/*
 * Starts an external game app for a room and sends chat text into a room over a Netty connection.
 * launchGame packs the room, its players and the current user's own entry into JSON intent extras.
 * sendRoomMessage wraps the text in a timestamped "sendroommsg" request.
 */
package com.community.games.pulgins.game.online

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.app.AppCacheKeys
import com.community.games.pulgins.chat.ChatApi
import pw.calretec.netty.NettyClient
import pw.calretec.utils_lib.util.PackageUtils

object GameLauncher {
    /**
     * 组装房间数据，并通过游戏包名启动游戏
     */
    fun launchGame(activity: Activity, roomInfo: RoomInfo, users: List<RoomUser>, postGame: Map<String, String>) {
        // Each !! here and below throws if any of these is missing: the room ID, the owner, the
        // current user, that user's entry in users, the "KEY_GAME_PACKAGE" value or the launch
        // intent.
        val roomId=roomInfo.roomId!!
        val owner=roomInfo.ownerId!!
        val challengeInfoMap = LinkedHashMap<String, Any>()
        challengeInfoMap["RoomId"] = roomId
        challengeInfoMap["RoomOwner"] = owner
        challengeInfoMap["RoomStatus"] = "0"
        challengeInfoMap["GameInfo"] = JSONObject()
        challengeInfoMap["GamePlayType"] = "2"
        // Users are keyed by userKey, and when two users share a key the later one in the list
        // wins.
        challengeInfoMap["Users"] = users.map { it.userKey to it }.toMap()
        challengeInfoMap["MyInfo"] = users.find {  it.userKey == "1-${ AppCacheKeys.UserCache.getUser()!!.userID}"}!!

        val intent = PackageUtils.getLaunchIntent(activity, postGame["KEY_GAME_PACKAGE"]!!)!!
        intent.putExtra("INTENT_ROOM_CHALLENGE_INFO", JSON.toJSONString(challengeInfoMap))
        intent.putExtra("INTENT_CHALLENGE_INFO", JSON.toJSONString(postGame))
        activity.startActivity(intent)
    }
    fun sendRoomMessage(netty: NettyClient,roomId:String,text:String){
        val param = mapOf(
            "roomid" to roomId,
            "msg" to text
        )
        val message: MutableMap<String, Any> = LinkedHashMap()
        message["DateTime"] = ChatApi.formatNow()
        message["Method"] = "sendroommsg"
        message["Param"] = param
        netty.send(JSONObject.toJSONString(message))
    }
}
