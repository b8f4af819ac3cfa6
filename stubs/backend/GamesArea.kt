package com.community.games.backend

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Part of the backend stand-in (see Backend): the games area. Challenges and their results (the
 * raffle tickets a start opens and a game's result settles), the draw of a shop order, the tower
 * (levels, floors, floor prizes and the floor's points), the online rooms (kept in State.rooms too,
 * so their changes go out over the socket as sendjoinmsg) and the shops' customer service.
 * The game list itself (fruitgame/gamelist) is the start area's; a prize won goes to the points
 * area's prize box.
 * Data: data/games.json. State: `backend.games` (tests set `games.winState`, `games.lose`...).
 */
object GamesArea {

    class GamesState(data: JSONObject) {
        private val challenge: JSONObject = data.getJSONObject("challenge")

        /** WinState of the next challenges opened: 1 the game is won, 0 lost. */
        @Volatile
        var winState: Int = challenge.getIntValue("winState")

        /** What a lost game gives: "points" (losePoints, credited), "gift" (loseGift) or "none". */
        @Volatile
        var lose: String = challenge.getString("lose")
        var losePoints: Int = challenge.getIntValue("losePoints")
        val loseGift: JSONObject = challenge.getJSONObject("loseGift")

        /** Raffle tickets by RaffleTicketID: UserID, PrizesID, GameID, TowerID, AdminID, Money, WinState, Settled, Claimed... */
        val tickets: MutableMap<Int, JSONObject> = ConcurrentHashMap()
        private val nextTicket = AtomicInteger(5001)

        /** Draws of shop orders by SJ_OrderID (SJOrderCJ rows); a draw is used once. */
        val sjOrders: MutableMap<String, JSONObject> = ConcurrentHashMap<String, JSONObject>().apply {
            data.getJSONObject("sjOrders").forEach { (k, v) -> put(k, v as JSONObject) }
        }
        val usedSjOrders: MutableSet<String> = ConcurrentHashMap.newKeySet()

        val towers: JSONArray = data.getJSONArray("towers")
        val floors: JSONObject = data.getJSONObject("floors")
        val floorPrizes: JSONObject = data.getJSONObject("floorPrizes")

        /** Rooms by RoomId, RoomInfo rows (RoomId, RoomName, OwnerId, Users, GameId, GameName, GameIcon, Password, Extra). */
        val rooms: MutableMap<String, JSONObject> = ConcurrentHashMap()
        private val nextRoom = AtomicInteger(1)
        val roomCapacity: Int = data.getIntValue("roomCapacity")

        /** Match groups by GroupID: GameID, Paid (user id to YB), Points (user id to the reported point), Awarded. */
        val groups: MutableMap<String, JSONObject> = ConcurrentHashMap()
        private val nextGroup = AtomicInteger(7001)

        /** Customer service agents by PhoneStoreID (UserID, NickName). */
        val kf: JSONObject = data.getJSONObject("kf")

        fun newTicket(row: JSONObject): JSONObject {
            row["RaffleTicketID"] = nextTicket.getAndIncrement()
            row["WinState"] = winState
            tickets[row.getIntValue("RaffleTicketID")] = row
            return row
        }

        fun newRoomId(): String = nextRoom.getAndIncrement().toString()

        fun newGroupId(): String = nextGroup.getAndIncrement().toString()

        fun floor(towerId: Int): JSONObject? =
            floors.values.flatMap { it as JSONArray }.map { it as JSONObject }.firstOrNull { it.getIntValue("TowerID") == towerId }

        /** The room the user key is a member of. */
        fun roomOf(userKey: String): JSONObject? = rooms.values.firstOrNull { r -> members(r).any { (it as JSONObject).getString("UserKey") == userKey } }

        fun members(room: JSONObject): JSONArray = room.getJSONArray("Users")
    }

    fun register(b: Backend) {
        // ---- challenges ----

        // The prize path with a user (bm), the practice arena (yy, AdminID 6 plays for free) and the
        // ticket path (a machine's ticket code instead of a user).
        b.on("bm/addnewuserchallenge") { openChallenge(this, true) }
        b.on("yy/addnewuserchallenge") { openChallenge(this, param("AdminID") != "6") }
        b.on("yy/addnewchallengephone") {
            val code = param("TicketCode") ?: ""
            if (code.isEmpty() || code == "0") return@on refuse(159, "票码无效")
            if (backend.games.tickets.values.any { it.getString("TicketCode") == code }) return@on refuse(172, "票码已使用")
            ok(backend.games.newTicket(ticketRow(this).apply { put("TicketCode", code) }))
        }

        b.on("sj/sjordercj") {
            val id = param("SJ_OrderID") ?: ""
            val draw = backend.games.sjOrders[id] ?: return@on refuse(159, "挑战已失效")
            if (!backend.games.usedSjOrders.add(id)) return@on refuse(172, "挑战已失效")
            ok(draw)
        }

        // The game's result: a won ticket gives its prize, a lost one what `lose` says.
        b.on("bm/getprizes") { settle(this) }
        b.on("yy/getprizes") { settle(this) }

        // ---- tower ----

        b.on("bm/newtowerlist") { ok(backend.games.towers) }
        b.on("bm/newtowerinfo") { ok(backend.games.floors.getJSONArray(param("TowerLevelID") ?: "") ?: JSONArray()) }
        b.on("bm/newtowerprizesinfo") {
            val list = backend.games.floorPrizes.getJSONArray(param("TowerID") ?: "") ?: JSONArray()
            ok(list.map { it as JSONObject }.filter { it.getString("AdminID").let { a -> a == null || a == param("AdminID") } })
        }
        // A won tower floor's points: the floor's MiniCharge x 100, once per ticket.
        b.on("points/getpoint") {
            val ticket = backend.games.tickets[int("RaffleTicketID", -1)] ?: return@on refuse(157, "挑战不存在")
            val floor = backend.games.floor(ticket.getIntValue("TowerID")) ?: return@on refuse(157, "不是宝塔挑战")
            if (param("ClientResult") != "1" || ticket.getIntValue("WinState") != 1) return@on refuse(158, "挑战未成功")
            synchronized(ticket) {
                if (ticket.getBooleanValue("Claimed")) return@on refuse(156, "奖励已领取")
                ticket["Claimed"] = true
            }
            val points = floor.getIntValue("MiniCharge") * 100
            state.changeBalance(ticket.getIntValue("UserID"), points = points)
            ok(linkedMapOf("num" to points.toString(), "challengeresult" to "积分", "prizesID" to "0"))
        }

        // ---- online rooms ----

        b.on("onlinegame/addroom") {
            val g = backend.games
            val room = JSONObject(true)
            room["RoomId"] = g.newRoomId()
            room["RoomName"] = param("roomname") ?: ""
            room["OwnerId"] = param("UserID")
            room["Users"] = JSONArray()
            room["GameId"] = param("gameid")
            room["GameName"] = param("gamename")
            room["GameIcon"] = param("gameicon")
            room["Password"] = param("password") ?: ""
            room["Extra"] = "0"
            g.rooms[room.getString("RoomId")] = room
            backend.onRoomChanged(lobby(room.getString("GameId")), detail("6", room.getString("RoomId"), roomInfo = room))
            ok(room.getString("RoomId"))
        }

        // Room "0" with the game id as remark subscribes to that game's lobby; any other room is
        // joined when it is open and not full.
        b.on("onlinegame/joinin") {
            val g = backend.games
            val key = param("UserID") ?: return@on refuse(101, "缺少用户")
            val roomId = param("roomid") ?: ""
            if (roomId == "0") {
                state.rooms.computeIfAbsent(lobby(param("remark") ?: "")) { ConcurrentHashMap.newKeySet() }.add(key)
                return@on ok(JSONArray())
            }
            val room = g.rooms[roomId] ?: return@on refuse(101, "房间不存在")
            synchronized(g) {
                val members = g.members(room)
                if (members.none { (it as JSONObject).getString("UserKey") == key }) {
                    if (room.getString("Extra") == "1") return@on refuse(102, "该房间已开始游戏")
                    if (members.size >= g.roomCapacity) return@on refuse(103, "房间人数已满")
                    g.roomOf(key)?.let { leave(backend, it, key) }
                    val user = JSONObject(true)
                    user["UserKey"] = key
                    user["Name"] = param("nickname") ?: ""
                    user["Icon"] = param("icon") ?: ""
                    user["Rank"] = members.size.toString()
                    user["Score"] = "0"
                    members.add(user)
                    state.rooms.computeIfAbsent(roomId) { ConcurrentHashMap.newKeySet() }.add(key)
                    backend.onRoomChanged(roomId, detail("1", key, host = user, roomInfo = room))
                }
                ok(members)
            }
        }

        b.on("onlinegame/getout") {
            val key = param("UserID") ?: ""
            synchronized(backend.games) {
                val room = backend.games.roomOf(key) ?: return@on refuse(101, "不在房间中")
                leave(backend, room, key)
            }
            ok()
        }

        b.on("onlinegame/roomlist") {
            val search = param("strsearch") ?: ""
            val list = backend.games.rooms.values.filter { it.getString("GameId") == param("gameid") && it.getString("RoomName").contains(search) }
                .sortedBy { it.getString("RoomId").toInt() }
            if (list.isEmpty()) refuse(101, "暂无房间") else ok(list)
        }

        b.on("onlinegame/personlist") {
            val room = backend.games.rooms[param("roomid") ?: ""] ?: return@on refuse(101, "房间不存在")
            ok(backend.games.members(room))
        }

        // A member's ready state ("1" ready, "0" not); getting ready needs the start's diamonds.
        // "4" goes out when every member is ready after the change, "3" otherwise.
        b.on("onlinegame/setpersoninfo") {
            val key = param("UserID") ?: ""
            val ready = param("state") ?: "0"
            synchronized(backend.games) {
                val room = backend.games.roomOf(key) ?: return@on refuse(101, "不在房间中")
                val user = state.user(key.substringAfterLast('-').toIntOrNull() ?: 0) ?: return@on refuse(101, "用户不存在")
                if (ready == "1" && user.getDoubleValue("YB") < backend.startup.config.getDoubleValue("yb")) return@on refuse(105, "钻石不足")
                val members = backend.games.members(room).map { it as JSONObject }
                members.first { it.getString("UserKey") == key }["Score"] = ready
                val code = if (members.all { it.getString("Score") == "1" }) "4" else "3"
                backend.onRoomChanged(room.getString("RoomId"), detail(code, key, roomInfo = linkedMapOf("Score" to ready)))
            }
            ok()
        }

        // The room's state: "1" starts the match when every member is ready (a new GroupId goes out
        // with "5"), "0" opens the room again after it.
        b.on("onlinegame/setroominfo") {
            val roomId = param("roomid") ?: ""
            synchronized(backend.games) {
                val room = backend.games.rooms[roomId] ?: return@on refuse(101, "房间不存在")
                if (param("state") == "1") {
                    if (backend.games.members(room).any { (it as JSONObject).getString("Score") != "1" }) return@on refuse(104, "还有玩家未准备")
                    val groupId = backend.games.newGroupId()
                    backend.games.groups[groupId] = JSONObject(true).apply {
                        put("GameID", room.getString("GameId")); put("Paid", JSONObject()); put("Points", JSONObject()); put("Awarded", false)
                    }
                    room["Extra"] = "1"
                    backend.onRoomChanged(roomId, detail("5", roomId, groupId = groupId))
                } else {
                    room["Extra"] = "0"
                }
            }
            ok()
        }

        // A player's entry to a match: the YB is taken from the user.
        b.on("onlinegame/addchallenge") {
            val id = userId() ?: return@on refuse(101, "用户不存在")
            val yb = double("YB")
            val group = backend.games.groups[param("GroupID") ?: ""] ?: return@on refuse(101, "对局不存在")
            val user = state.user(id) ?: return@on refuse(101, "用户不存在")
            synchronized(group) {
                if (user.getDoubleValue("YB") < yb) return@on refuse(105, "钻石不足")
                group.getJSONObject("Paid")[id.toString()] = yb
            }
            state.changeBalance(id, yb = -yb)
            ok()
        }

        // A player's result: the best point of the match takes every entry's YB (once), reported as getyb.
        b.on("onlinegame/setchallenge") {
            val id = userId() ?: return@on refuse(101, "用户不存在")
            val group = backend.games.groups[param("GroupID") ?: ""] ?: return@on refuse(101, "对局不存在")
            val point = int("Point")
            var won = 0
            synchronized(group) {
                val points = group.getJSONObject("Points")
                points[id.toString()] = point
                val paid = group.getJSONObject("Paid")
                if (!group.getBooleanValue("Awarded") && paid.containsKey(id.toString()) && points.values.all { (it as Int) <= point }) {
                    group["Awarded"] = true
                    won = paid.values.sumOf { (it as Number).toDouble() }.toInt()
                }
            }
            if (won > 0) state.changeBalance(id, yb = won.toDouble())
            ok(linkedMapOf("getyb" to won))
        }

        // ---- customer service and chat history ----

        b.on("chat/getkf") {
            val list = backend.games.kf.getJSONArray(param("PhoneStoreID") ?: "") ?: JSONArray()
            val online = backend.socket.online()
            ok(list.map { it as JSONObject }.map {
                val key = "1-${it.getIntValue("UserID")}"
                linkedMapOf("ToUserID" to key, "NickName" to it.getString("NickName"), "IsOnline" to if (key in online) 1 else 0)
            })
        }

        b.on("chat/getul") {
            val key = param("UserID") ?: ""
            ok(state.chats.filter { it.getString("UserID") == key || it.getString("ToUserID") == key })
        }
    }

    /** The lobby's member set in State.rooms for a game's room list sync. */
    fun lobby(gameId: String): String = "lobby-$gameId"

    private fun ticketRow(call: Call): JSONObject = JSONObject(true).apply {
        put("UserID", call.userId() ?: 0)
        put("PrizesID", call.int("PrizesID"))
        put("GameID", call.int("GameID"))
        put("TowerID", call.int("TowerID"))
        put("AdminID", call.param("AdminID") ?: "")
        put("Money", call.int("Money"))
        put("UserCouponID", call.param("UserCouponID") ?: "")
    }

    /** Opens a challenge for the user, taking Money from YB (or sjYB for usemoneytype 1) when `paid`. */
    private fun openChallenge(call: Call, paid: Boolean): Reply {
        val id = call.userId() ?: return refuse(101, "用户不存在")
        val user = call.state.user(id) ?: return refuse(101, "用户不存在")
        val money = call.int("Money")
        val key = if (call.param("usemoneytype") == "1") "sjYB" else "YB"
        if (paid) {
            synchronized(user) {
                if (user.getDoubleValue(key) < money) return refuse(105, "钻石不足")
            }
            if (key == "YB") {
                call.state.changeBalance(id, yb = -money.toDouble())
            } else {
                synchronized(user) { user[key] = user.getIntValue(key) - money }
                call.backend.onBalanceChanged(id)
            }
        }
        return call.ok(call.backend.games.newTicket(ticketRow(call)))
    }

    /** Settles a ticket with the game's result (ClientResult, PointsNow), once. */
    private fun settle(call: Call): Reply {
        val g = call.backend.games
        val ticket = g.tickets[call.int("RaffleTicketID", -1)] ?: return refuse(157, "挑战不存在")
        synchronized(ticket) {
            if (ticket.getBooleanValue("Settled")) return refuse(156, "成绩已提交")
            ticket["Settled"] = true
            ticket["ClientResult"] = call.param("ClientResult")
            ticket["PointsNow"] = call.param("PointsNow")
        }
        val result = JSONObject(true)
        result["prizesID"] = call.param("PrizesID")
        if (call.param("ClientResult") == "1" && ticket.getIntValue("WinState") == 1) {
            // The prize's own row (of a prize shop or a tower floor) goes to the user's prize box, unclaimed.
            val points = call.backend.points
            val prize = (points.prizes + call.backend.mall.prizes + g.floorPrizes.values.flatMap { it as JSONArray })
                .map { it as JSONObject }.firstOrNull { it.getString("PrizesID") == call.param("PrizesID") }
            result["exchangeCode"] = prize?.let { points.addAward(ticket.getIntValue("UserID"), it, 0).getString("ExchangeCode") }
            result["num"] = "0"
            return call.ok(result)
        }
        when (g.lose) {
            "points" -> {
                result["challengeresult"] = "积分"
                result["num"] = g.losePoints.toString()
                call.state.changeBalance(ticket.getIntValue("UserID"), points = g.losePoints)
            }
            "gift" -> {
                result["challengeresult"] = g.loseGift.getString("challengeresult")
                result["icon"] = g.loseGift.getString("Icon")
                result["price"] = g.loseGift.getString("Price")
                result["num"] = "0"
            }
        }
        return call.ok(result)
    }

    /** Takes the member out of the room ("2" to every member first, the leaver too); an emptied room goes ("7" to the lobby). */
    private fun leave(backend: Backend, room: JSONObject, key: String) {
        val g = backend.games
        val roomId = room.getString("RoomId")
        backend.onRoomChanged(roomId, detail("2", key))
        g.members(room).removeIf { (it as JSONObject).getString("UserKey") == key }
        backend.state.rooms[roomId]?.remove(key)
        if (g.members(room).isEmpty()) {
            g.rooms.remove(roomId)
            backend.state.rooms.remove(roomId)
            backend.onRoomChanged(lobby(room.getString("GameId")), detail("7", roomId, roomInfo = room))
        } else if (room.getString("OwnerId") == key) {
            room["OwnerId"] = (g.members(room)[0] as JSONObject).getString("UserKey")
        }
    }

    /** A room sync message (the app's RoomDetail): RoomName carries the action code. */
    private fun detail(code: String, roomId: String, host: Any? = null, roomInfo: Any? = null, groupId: String? = null): Map<String, Any?> =
        linkedMapOf("RoomId" to roomId, "RoomName" to code, "Host" to host, "GameName" to null, "RoomInfo" to roomInfo, "GroupId" to groupId)
}

/** The games area's state (tickets, tower, rooms, ...), fresh after each reset. */
val Backend.games: GamesArea.GamesState get() = state.area("games") { GamesArea.GamesState(data("games")) }
