package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * Part of the backend stand-in (see Backend): the in-memory state every area shares. Backend.reset()
 * replaces it with a fresh one.
 *
 * An area keeps its own state with `area("name") { ... }` (usually behind an extension property in
 * its own file, like StartArea's `Backend.startup`), so it needs no change here.
 */
class State(private val balanceChanged: (userId: Int) -> Unit = {}) {

    /** Users by UserID, each a row with the keys of the app's User model (UserID, MobilePhone, YB, Wallet, Points...). */
    val users: MutableMap<Int, JSONObject> = ConcurrentHashMap()
    private val nextUserId = AtomicInteger(10001)

    /** Users logged in over HTTP: UserID to the time of login (millis). */
    val sessions: MutableMap<Int, Long> = ConcurrentHashMap()

    /** The last SMS code issued per phone number. */
    val smsCodes: MutableMap<String, String> = ConcurrentHashMap()

    /** Private chats the socket server relayed, as Chat rows (ID, UserID, ToUserID, Text, ...), oldest first. */
    val chats: MutableList<JSONObject> = CopyOnWriteArrayList()
    private val nextChatId = AtomicInteger(1)

    /** Room members by room id: user keys "1-<id>" the socket server relays room messages to. */
    val rooms: MutableMap<String, MutableSet<String>> = ConcurrentHashMap()

    private val areas = ConcurrentHashMap<String, Any>()

    /** The state of one area, made by init on first use after a reset. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> area(name: String, init: () -> T): T = areas.computeIfAbsent(name) { init() } as T

    /**
     * Adds a user with the next UserID (from 10001) and the User model's fields at their empty
     * values; `fields` sets or adds any others (e.g. "YB" to 50.0).
     */
    fun addUser(phone: String, password: String = "", fields: Map<String, Any?> = emptyMap()): JSONObject {
        val id = nextUserId.getAndIncrement()
        val user = JSONObject(true)
        user["UserID"] = id
        user["NikeName"] = ""
        user["MobilePhone"] = phone
        user["Email"] = ""
        user["Password"] = password
        user["LevelName"] = null
        user["Simg"] = ""
        user["UnionID"] = ""
        user["Account"] = phone
        user["HightestPower"] = 0
        user["Bail"] = 0.0
        user["Points"] = 0
        user["sjPoints"] = 0
        user["YB"] = 0.0
        user["sjYB"] = 0
        user["ExperienceNow"] = 0
        user["NextLevelExperience"] = 0
        user["TGCode"] = ""
        user["TGNum"] = "0"
        user["IsBind"] = ""
        user["PowerNum"] = ""
        user["Power"] = 0
        user["NotGetAchievement"] = null
        user["ChallengeCount"] = 0
        user["checkstate"] = null
        user["Lucky"] = null
        user["openId"] = ""
        user["firsttimelogin"] = ""
        user["Wallet"] = 0.0
        user.putAll(fields)
        users[id] = user
        Backend.log("user ${id} added for $phone")
        return user
    }

    fun user(id: Int): JSONObject? = users[id]

    fun userByPhone(phone: String): JSONObject? = users.values.firstOrNull { it.getString("MobilePhone") == phone }

    /** Issues a 6-digit SMS code for the phone; it is printed in the log, as the SMS itself would be. */
    fun issueSmsCode(phone: String): String {
        val code = Random.nextInt(100000, 1000000).toString()
        smsCodes[phone] = code
        Backend.log("SMS code for $phone: $code")
        return code
    }

    /**
     * Adds the amounts (negative to take) to the user's YB, Wallet and Points, then pushes Sendyb to
     * the user over the socket. Returns the row, or null for an unknown user.
     */
    fun changeBalance(userId: Int, yb: Double = 0.0, wallet: Double = 0.0, points: Int = 0): JSONObject? {
        val user = users[userId] ?: return null
        synchronized(user) {
            user["YB"] = user.getDoubleValue("YB") + yb
            user["Wallet"] = user.getDoubleValue("Wallet") + wallet
            user["Points"] = user.getIntValue("Points") + points
        }
        balanceChanged(userId)
        return user
    }

    /** Records a relayed chat, giving it the next ID and a CreateTime when it has none. */
    fun addChat(chat: JSONObject): JSONObject {
        chat["ID"] = nextChatId.getAndIncrement()
        if (chat.getString("CreateTime").isNullOrEmpty()) {
            chat["CreateTime"] = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())
        }
        chats.add(chat)
        return chat
    }
}
