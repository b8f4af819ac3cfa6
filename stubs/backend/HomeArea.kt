package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Part of the backend stand-in (see Backend): the home and start screens' user calls: the region a
 * location fix reports (user/dwaddress), the shops a user has visited (user/addadmin,
 * user/adminlist), the user's balance at a shop (yy/suyb), the game lists by type
 * (fruitgame/gamelist, with the APKs they name) and the claim of a shared coupon
 * (jshb/changecoupon), the claim of a scanned red packet (yy/smget). Shops are the mall area's prize
 * shops (`backend.mall.prizeShops`). Data: data/home.json (games). State: `backend.home`.
 */
object HomeArea {

    class HomeState(data: JSONObject) {
        /** Game rows (the keys of Game) by type ("3", "9"). */
        val games: JSONObject = data.getJSONObject("games")

        /** The region each user's last location fix reported: Province, City, District. */
        val regions: MutableMap<Int, Map<String, String>> = ConcurrentHashMap()

        /** The shops each user has visited, latest first (AdminIDs). */
        val visited: MutableMap<Int, MutableList<Int>> = ConcurrentHashMap()

        /** A user's balance at a shop, keyed "<UserID>-<AdminID>": the UserShop row. */
        val userShops: MutableMap<String, JSONObject> = ConcurrentHashMap()

        /** Shared coupons claimed, by the id the share carries: the parameters of the claim. */
        val claims: MutableMap<String, Map<String, String>> = ConcurrentHashMap()

        /** Scanned red packets claimed, by CouponID: the parameters of the claim (UserID, FromUserID, AdminID). */
        val scans: MutableMap<String, Map<String, String>> = ConcurrentHashMap()

        /** The APK served for a game's download path; a placeholder, an empty zip archive. */
        var apk: ByteArray = byteArrayOf(0x50, 0x4b, 0x05, 0x06) + ByteArray(18)
    }

    fun register(b: Backend) {
        b.on("user/dwaddress") {
            val id = userId() ?: return@on status(0, "用户不存在")
            state.user(id) ?: return@on status(0, "用户不存在")
            backend.home.regions[id] = linkedMapOf(
                "Province" to (param("Province") ?: ""), "City" to (param("City") ?: ""), "District" to (param("District") ?: "")
            )
            ok()
        }

        b.on("user/addadmin") {
            val id = userId() ?: return@on status(0, "用户不存在")
            val adminId = int("AdminID", -1)
            if (state.user(id) == null || backend.mall.prizeShop("$adminId") == null) return@on status(0, "参数错误")
            val list = backend.home.visited.getOrPut(id) { CopyOnWriteArrayList() }
            list.remove(adminId)
            list.add(0, adminId)
            ok()
        }

        b.on("user/adminlist") {
            val id = userId() ?: return@on refuse(0, "用户不存在")
            ok(backend.home.visited[id].orEmpty().mapNotNull { backend.mall.prizeShop("$it") })
        }

        b.on("yy/suyb") {
            val id = userId() ?: return@on refuse(0, "用户不存在")
            val adminId = int("AdminID", -1)
            if (state.user(id) == null) return@on refuse(0, "用户不存在")
            ok(backend.home.userShops.getOrPut("$id-$adminId") {
                JSONObject(true).apply {
                    this["SJuserID"] = "$id-$adminId"
                    this["UserID"] = "$id"
                    this["AdminID"] = "$adminId"
                    this["YB"] = "0"
                    this["Wallet"] = "0"
                    this["Points"] = "0"
                }
            })
        }

        b.on("fruitgame/gamelist") {
            val base = backend.baseUrl
            ok(backend.home.games.getJSONArray(param("type") ?: "").orEmpty().map {
                JSONObject(true).apply {
                    putAll(it as JSONObject)
                    this["Downlordurl"] = base + getString("Downlordurl")
                }
            })
        }

        for (type in b.data("home").getJSONObject("games").values) {
            for (game in type as List<*>) {
                b.on((game as JSONObject).getString("Downlordurl")) { bytes(backend.home.apk, "application/vnd.android.package-archive") }
            }
        }

        b.on("jshb/changecoupon") {
            val id = param("id") ?: ""
            val userId = userId() ?: return@on refuse(0, "用户不存在")
            if (id.isEmpty() || state.user(userId) == null) return@on refuse(0, "参数错误")
            val claim = java.util.TreeMap(params)
            if (backend.home.claims.putIfAbsent(id, claim) != null) return@on refuse(0, "该券已被领取")
            ok(linkedMapOf("ExchangeCode" to id, "Num" to "1", "Challengeresult" to "领取成功"))
        }

        b.on("yy/smget") {
            val coupon = param("CouponID") ?: ""
            val userId = userId() ?: return@on status(0, "用户不存在")
            if (coupon.isEmpty() || state.user(userId) == null) return@on status(0, "参数错误")
            if (backend.home.scans.putIfAbsent(coupon, java.util.TreeMap(params)) != null) return@on status(0, "红包已被领取")
            ok()
        }
    }
}

/** The home area's state (games, regions, visits, claims), fresh after each reset. */
val Backend.home: HomeArea.HomeState get() = state.area("home") { HomeArea.HomeState(data("home")) }
