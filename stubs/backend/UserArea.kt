package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Part of the backend stand-in (see Backend): the account and its addresses (UserApi): SMS codes,
 * login by password, by SMS code and by WeChat, register, bind phone or WeChat, set the password,
 * the avatar upload, the user query, and the address list with its add / edit / delete. The admin
 * binding after a login (user/addadmin) is the home area's. Users live in the shared State; the
 * data file (data/user.json) adds a user and an address when the area is first used after a
 * reset. State: `backend.userArea`.
 *
 * Failures answer an empty Message (the app's models read it as none). Statuses: 100 done; 121
 * the phone already has an account (an SMS login of that account, or a bind refused); 120 wrong or
 * missing SMS code; 101 a malformed phone number, a wrong account or password, an unknown user or
 * address; 177 the WeChat account is bound to another user; 178 the user already has a WeChat
 * account bound.
 */
object UserArea {

    class UserState(backend: Backend, data: JSONObject) {
        /** Address rows (the Address model's keys), oldest first. */
        val addresses: MutableList<JSONObject> = CopyOnWriteArrayList()
        private val nextAddressId = AtomicInteger(1)

        /** Uploaded avatars by the path answered as imgpath (served under the admin base). */
        val avatars: MutableMap<String, ByteArray> = ConcurrentHashMap()

        init {
            data.getJSONArray("users").forEach {
                val u = it as JSONObject
                backend.state.addUser(u.getString("MobilePhone"), u.getString("Password"), u)
            }
            data.getJSONArray("addresses").forEach {
                val a = JSONObject(true).fluentPutAll(it as JSONObject)
                val owner = backend.state.userByPhone(a.remove("MobilePhone") as String)
                addAddress(a.fluentPut("UserID", owner?.getString("UserID")))
            }
        }

        fun addAddress(row: JSONObject): JSONObject {
            row["SJ_UserAddressID"] = nextAddressId.getAndIncrement().toString()
            row["State"] = "0"
            addresses.add(row)
            return row
        }

        fun address(id: String?): JSONObject? = addresses.firstOrNull { it.getString("SJ_UserAddressID") == id }
    }

    private val ADDRESS_KEYS = listOf("Phone", "Address", "PostCode", "RealName", "Province", "ProvinceCode", "City", "CityCode", "Area", "AreaCode")

    fun register(b: Backend) {
        b.on("user/setcode") {
            val phone = param("MobilePhone") ?: ""
            if (!validPhone(phone)) return@on status(101, "手机号码格式不正确")
            state.issueSmsCode(phone)
            ok()
        }

        b.on("user/cm_login") {
            backend.userArea
            val account = param("Account") ?: ""
            val password = param("Password") ?: ""
            val user = state.users.values.firstOrNull { it.getString("Account") == account || it.getString("MobilePhone") == account }
            if (account.isEmpty() || password.isEmpty() || user == null || user.getString("Password") != password) {
                return@on status(101)
            }
            loggedIn(user)
        }

        // Logs in by SMS code; a number without an account gets one (100), one with an account
        // is logged in as it (121).
        b.on("user/cm_register") {
            backend.userArea
            val phone = param("MobilePhone") ?: ""
            if (!validPhone(phone)) return@on status(101)
            if (!takeCode(phone, param("Code"))) return@on status(120)
            val existing = state.userByPhone(phone)
            if (existing != null) {
                state.sessions[existing.getIntValue("UserID")] = System.currentTimeMillis()
                return@on status(121, view(existing))
            }
            loggedIn(state.addUser(phone, "", mapOf("TGCompanyID" to (param("TGCompanyID") ?: ""))))
        }

        b.on("user/wxlogin") {
            backend.userArea
            val unionId = param("UnionID") ?: ""
            if (unionId.isEmpty()) return@on status(101)
            val user = state.users.values.firstOrNull { it.getString("UnionID") == unionId }
                ?: state.addUser("", "", mapOf("Account" to "", "UnionID" to unionId, "TGCompanyID" to (param("TGCompanyID") ?: "")))
            user["Simg"] = param("Simg") ?: user["Simg"]
            user["NikeName"] = param("NikeName") ?: user["NikeName"]
            user["openId"] = param("openId") ?: user["openId"]
            loggedIn(user)
        }

        b.on("user/register_setpassword") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            val password = param("Password") ?: ""
            if (password.isEmpty()) return@on status(101)
            user["Password"] = password
            ok(view(user))
        }

        b.on("user/bindphone") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            val phone = param("MobilePhone") ?: ""
            if (!validPhone(phone)) return@on status(101)
            if (state.userByPhone(phone) != null) return@on status(121)
            if (!takeCode(phone, param("Code"))) return@on status(120)
            user["MobilePhone"] = phone
            if (user.getString("Account").isNullOrEmpty()) user["Account"] = phone
            ok(view(user))
        }

        b.on("user/bindwx") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            val unionId = param("UnionID") ?: ""
            if (unionId.isEmpty()) return@on status(101)
            if (state.users.values.any { it !== user && it.getString("UnionID") == unionId }) return@on status(177)
            if (!user.getString("UnionID").isNullOrEmpty()) return@on status(178)
            user["UnionID"] = unionId
            if (user.getString("Simg").isNullOrEmpty()) user["Simg"] = param("Simg") ?: ""
            if (user.getString("NikeName").isNullOrEmpty()) user["NikeName"] = param("NikeName") ?: ""
            ok(view(user))
        }

        b.on("user/CM_Avatar_upload") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            val file = files["File"] ?: return@on status(101)
            val path = "upload/avatar/${user["UserID"]}-${System.currentTimeMillis()}.${file.fileName.substringAfterLast('.', "jpg")}"
            backend.userArea.avatars[path] = file.bytes
            backend.on(path) {
                val image = backend.userArea.avatars[path] ?: return@on Reply.json(mapOf("Status" to 0, "Message" to "no file"), 404)
                bytes(image, file.contentType)
            }
            user["Simg"] = path
            ok(JSONObject(true).fluentPut("imgpath", path))
        }

        b.on("user/query") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            ok(view(user))
        }

        b.on("user/useraddresslist") {
            val id = userId()?.toString()
            ok(backend.userArea.addresses.filter { it.getString("UserID") == id })
        }

        b.on("user/adduseraddress") {
            val user = state.user(userId() ?: 0) ?: return@on status(101)
            val row = JSONObject(true).fluentPut("UserID", user.getString("UserID"))
            ADDRESS_KEYS.forEach { row[it] = param(it) ?: "" }
            ok(backend.userArea.addAddress(row))
        }

        b.on("user/edituseraddress") {
            val row = backend.userArea.address(param("sj_UserAddressID")) ?: return@on status(101)
            ADDRESS_KEYS.forEach { key -> param(key)?.let { row[key] = it } }
            ok(row)
        }

        b.on("user/deluseraddress") {
            val row = backend.userArea.address(param("sj_UserAddressID")) ?: return@on status(101)
            backend.userArea.addresses.remove(row)
            ok(JSONObject())
        }
    }

    /** Eleven digits, starting with 1. */
    private fun validPhone(phone: String) = Regex("1\\d{10}").matches(phone)

    /** Whether the code is the last one issued for the phone; a right code is used up. */
    private fun Call.takeCode(phone: String, code: String?): Boolean {
        if (code.isNullOrEmpty() || state.smsCodes[phone] != code) return false
        state.smsCodes.remove(phone)
        return true
    }

    private fun Call.loggedIn(user: JSONObject): Reply {
        state.sessions[user.getIntValue("UserID")] = System.currentTimeMillis()
        return ok(view(user))
    }

    /** The user as answered: the row without its password. */
    private fun view(user: JSONObject): JSONObject = JSONObject(true).fluentPutAll(user).fluentPut("Password", "")
}

/** The user area's state (addresses, avatars), fresh after each reset. */
val Backend.userArea: UserArea.UserState get() = state.area("user") { UserArea.UserState(this, data("user")) }
