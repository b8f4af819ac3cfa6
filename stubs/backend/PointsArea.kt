package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Part of the backend stand-in (see Backend): points, prizes for points or diamonds, the prize box
 * and exchange records, coupons (mine, mutual-scan, machine) and the share reward.
 * Data: data/points.json (merchant shops with points of their own, their prizes, coupon templates);
 * the mall area's prize shops and prizes (data/mall.json) are exchanged here too. State:
 * `backend.points`; platform points and diamonds are the user's Points and YB (State.changeBalance,
 * which pushes Sendyb), merchant points are kept here per user and shop. Shop coupons to grab are
 * the mall area's (sj/usjpromotionlist...), the claim of a scanned red packet (yy/smget) the home
 * area's and the tower's points (points/getpoint) the games area's.
 *
 * Paged lists take pagefont..pagenext (or fontpage..nextpage) as a 1-based item range, as the app
 * sends it. Award State: 1 unclaimed, 2 claimed. Coupon State: 0 unused, 1 used.
 */
object PointsArea {

    class PointsState(data: JSONObject, private val otherShop: (Int) -> JSONObject?) {
        /** Shops (PrizesSJZQ rows): sjtype 0 platform, other values merchants with their own points. */
        val shops: List<JSONObject> = data.getJSONArray("shops").map { it as JSONObject }

        /** The prize catalogue (Prizes rows), each under its AdminID. */
        val prizes: MutableList<JSONObject> = CopyOnWriteArrayList(data.getJSONArray("prizes").map { it as JSONObject })

        /** Coupon templates by name (share, scan, coin, discount, cut): ShopHB fields plus days valid. */
        val templates: JSONObject = data.getJSONObject("couponTemplates")

        private val awardDays = data.getIntValue("awardDays")

        /** Points history rows (PointsHistoryList keys); AdminID 0 is the platform's. */
        val history: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Awards (Aeard keys plus UserID and Type: 1 for points, 2 for diamonds, 0 won). */
        val awards: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** User coupons (ShopHB keys plus UserID and Scan for the mutual-scan ones). */
        val coupons: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Merchant points by "userId-adminId". */
        val sjPoints: MutableMap<String, Int> = ConcurrentHashMap()

        /** "userId-adminId" pairs already given the share reward. */
        val shared: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** The parameters of each share reported (wxshare/sharegethb). */
        val shares: MutableList<Map<String, String>> = CopyOnWriteArrayList()

        /** What action/tbqpush.ashx received (MachineCode, Code). */
        val machineMessages: MutableList<Map<String, String>> = CopyOnWriteArrayList()

        private val ids = AtomicInteger(1)

        fun sjPoints(userId: Int, adminId: Int): Int = sjPoints["$userId-$adminId"] ?: 0

        fun setSjPoints(userId: Int, adminId: Int, points: Int) {
            sjPoints["$userId-$adminId"] = points
        }

        /** A shop of this area's or of the mall's prize shops. */
        fun shop(adminId: Int): JSONObject? = shops.firstOrNull { it.getIntValue("adminID") == adminId } ?: otherShop(adminId)

        fun addHistory(userId: Int, adminId: Int, points: Int, now: Int, type: Int): JSONObject = JSONObject(true).also {
            it["PointsHistoryID"] = ids.getAndIncrement()
            it["UserID"] = userId.toString()
            it["AdminID"] = adminId
            it["Type"] = type.toString()
            it["Points"] = points.toDouble()
            it["PointsNow"] = now.toDouble()
            // The history screen reads the time as the server's "/Date(ms)/" form.
            it["CreateTime"] = "/Date(${System.currentTimeMillis()})/"
            history.add(it)
        }

        /** Adds an unclaimed award of the prize for the user; type 1 bought with points, 2 with diamonds, 0 won in a game. */
        fun addAward(userId: Int, prize: JSONObject, type: Int): JSONObject = JSONObject(true).also {
            val id = ids.getAndIncrement()
            val shop = shop(prize.getIntValue("AdminID"))
            it["MyAwardID"] = id.toString()
            it["UserID"] = userId
            it["Type"] = type
            it["PrizesID"] = prize.getString("PrizesID")
            it["PrizesName"] = prize.getString("PrizesName")
            it["Icon"] = prize.getString("Icon")
            it["Info"] = prize.getString("Info")
            it["Price"] = prize.getString("Price")
            it["Address"] = prize.getString("Address")
            it["NickName"] = shop?.getString("storeName")
            it["X"] = shop?.getString("coordinateX")
            it["Y"] = shop?.getString("coordinateY")
            it["ExchangeCode"] = "EX%06d".format(id)
            it["CreateTime"] = time(0)
            it["EndTime"] = time(24 * awardDays)
            it["State"] = 1
            awards.add(it)
        }

        /** The shop verifies an exchange code: its award becomes claimed. Returns the award, or null. */
        fun claimAward(exchangeCode: String): JSONObject? =
            awards.firstOrNull { it.getString("ExchangeCode") == exchangeCode }?.also { it["State"] = 2 }

        /** Gives the user a coupon made from a template (see templates); fields set or add others. */
        fun addCoupon(userId: Int, template: String, adminId: Int = 0, fields: Map<String, Any?> = emptyMap()): JSONObject = JSONObject(true).also {
            val t = templates.getJSONObject(template)
            val id = ids.getAndIncrement()
            it["UserCouponID"] = id.toString()
            it["UserID"] = userId
            it["CouponID"] = t.getString("CouponID")
            it["CouponName"] = t.getString("CouponName")
            it["Money"] = t.getDoubleValue("Money")
            it["MoneyEnouth"] = t.getDoubleValue("MoneyEnouth")
            it["Type"] = t.getIntValue("Type")
            it["yb"] = t.getIntValue("yb")
            it["tickettype"] = t.getIntValue("tickettype")
            it["AdminID"] = adminId
            it["adminname"] = shop(adminId)?.getString("storeName")
            it["State"] = 0
            it["prizesid"] = "0"
            it["prizesname"] = ""
            it["usecode"] = "TB"
            it["createtime_"] = time(0)
            it["EndTime"] = time(24 * t.getIntValue("days"))
            it["endtime_"] = it["EndTime"]
            it["Scan"] = template == "scan"
            it.putAll(fields)
            coupons.add(it)
        }

        fun coupon(id: String?): JSONObject? = coupons.firstOrNull { it.getString("UserCouponID") == id }
    }

    fun register(b: Backend) {
        // ---- platform points (UserApi)
        b.on("points/getprizes") {
            val user = state.user(userId() ?: 0) ?: return@on refuse(0, "no user")
            val uid = user.getIntValue("UserID")
            val points = backend.points
            val rate = backend.startup.config.getIntValue("yb")
            // Type 3 turns points into diamonds (the recharge item, PrizesID 0); other types buy the prize.
            val recharge = int("Type") == 3
            val prize = if (recharge) null else backend.prize(int("PrizesID")) ?: return@on refuse(0, "no prize")
            val cost = if (recharge) rate * 100 else (prize!!.getDoubleValue("Price") * 100).roundToInt()
            if (user.getIntValue("Points") < cost) return@on refuse(101, "积分不足")
            state.changeBalance(uid, yb = if (recharge) rate.toDouble() else 0.0, points = -cost)
            points.addHistory(uid, 0, -cost, user.getIntValue("Points"), 2)
            val award = prize?.let { points.addAward(uid, it, 1) }
            ok(exchangeReturn(award, user.getDoubleValue("Points"), user.getDoubleValue("YB")))
        }

        b.on("points/getprizesyb") {
            val user = state.user(userId() ?: 0) ?: return@on refuse(0, "no user")
            val prize = backend.prize(int("PrizesID")) ?: return@on refuse(0, "no prize")
            val rate = backend.startup.config.getIntValue("yb")
            val price = prize.getDoubleValue("Price")
            // Whole prices cost price × rate; others are rounded up to the next whole unit first.
            val cost = if (price - floor(price) < 1e-10) (price * rate).toInt() else (price + 1).toInt() * rate
            if (user.getDoubleValue("YB") < cost) return@on refuse(101, "钻石不足")
            state.changeBalance(user.getIntValue("UserID"), yb = -cost.toDouble())
            val award = backend.points.addAward(user.getIntValue("UserID"), prize, 2)
            ok(exchangeReturn(award, user.getDoubleValue("Points"), user.getDoubleValue("YB")))
        }

        b.on("points/getcodelist") {
            val uid = userId() ?: 0
            ok(page(backend.points.awards.filter { it.getIntValue("UserID") == uid && it.getString("Type") == param("type") }.reversed()))
        }

        b.on("points/pointhistorylist") {
            val uid = userId() ?: 0
            ok(page(backend.points.history.filter { it.getString("UserID") == uid.toString() && it.getIntValue("AdminID") == 0 }.reversed()))
        }

        // ---- merchant points prizes (PrizeApi.fetchPrizes)
        b.on("yy/phonezsprizeslist") {
            val admin = param("AdminID") ?: ""
            val search = param("searchstr") ?: ""
            ok(page(backend.points.prizes.filter {
                (admin == "" || admin == "0" || it.getString("AdminID") == admin) && it.getString("PrizesName").contains(search)
            }))
        }

        // ---- merchant points (PrizeApi)
        b.on("yy/adminpointslist") {
            val uid = userId() ?: 0
            ok((backend.points.shops + backend.mall.prizeShops).filter { it.getIntValue("sjtype") != 0 }.map {
                JSONObject(true).apply { putAll(it); put("points", backend.points.sjPoints(uid, it.getIntValue("adminID"))) }
            })
        }

        b.on("yy/pointhistorylist") {
            val uid = userId() ?: 0
            ok(page(backend.points.history.filter { it.getString("UserID") == uid.toString() && it.getString("AdminID") == param("AdminID") }.reversed()))
        }

        b.on("yy/getprizespoint") {
            val user = state.user(userId() ?: 0) ?: return@on refuse(0, "no user")
            val uid = user.getIntValue("UserID")
            val admin = int("AdminID")
            val prize = backend.prize(int("PrizesID")) ?: return@on refuse(0, "no prize")
            val cost = (prize.getDoubleValue("Price") * 100).roundToInt()
            val have = backend.points.sjPoints(uid, admin)
            if (have < cost) return@on refuse(101, "积分不足")
            backend.points.setSjPoints(uid, admin, have - cost)
            backend.points.addHistory(uid, admin, -cost, have - cost, 2)
            val award = backend.points.addAward(uid, prize, 1)
            ok(exchangeReturn(award, (have - cost).toDouble(), user.getDoubleValue("YB")))
        }

        // ---- prize box
        b.on("sjhebing/myawardlist") {
            val uid = userId() ?: 0
            ok(page(backend.points.awards.filter { it.getIntValue("UserID") == uid && it.getString("State") == param("State") }.reversed()))
        }

        // ---- coupons
        for (path in listOf("yy/usercouponbyuserid", "jshb/usercouponbyuserid")) {
            b.on(path) {
                val uid = userId() ?: 0
                val admin = param("AdminID") ?: ""
                val wanted = param("State") ?: "0"
                ok(page(backend.points.coupons.filter {
                    it.getIntValue("UserID") == uid && !it.getBooleanValue("Scan") && it.getString("State") == wanted &&
                        (admin == "" || admin == "0" || it.getIntValue("AdminID") == 0 || it.getString("AdminID") == admin)
                }))
            }
        }

        b.on("yy/gethb") {
            val uid = userId() ?: return@on refuse(0, "no user")
            val name = backend.points.templates.keys.firstOrNull { backend.points.templates.getJSONObject(it).getString("CouponID") == param("CouponID") }
                ?: return@on refuse(0, "no coupon")
            ok(listOf(backend.points.addCoupon(uid, name, int("AdminID"))))
        }

        b.on("yy/getybhb") {
            val uid = userId() ?: return@on refuse(0, "no user")
            ok(listOf(backend.points.addCoupon(uid, "scan", int("AdminID"))))
        }

        b.on("yy/smcouponlist") {
            val uid = userId() ?: 0
            ok(backend.points.coupons.filter { it.getIntValue("UserID") == uid && it.getBooleanValue("Scan") && it.getString("State") == param("State") })
        }

        b.on("yy/usehb") {
            val coupon = backend.points.coupon(param("UserCouponID")) ?: return@on refuse(0, "no coupon")
            synchronized(coupon) {
                if (coupon.getIntValue("State") != 0) return@on refuse(0, "已使用")
                coupon["State"] = 1
            }
            val uid = coupon.getIntValue("UserID")
            val user = if (coupon.getIntValue("yb") > 0) state.changeBalance(uid, yb = coupon.getIntValue("yb").toDouble()) else state.user(uid)
            ok(mapOf("YB" to user?.getDoubleValue("YB")))
        }

        b.on("action/tbqpush.ashx") {
            val code = param("Code") ?: ""
            backend.points.machineMessages.add(mapOf("MachineCode" to (param("MachineCode") ?: ""), "Code" to code))
            backend.points.coupons.firstOrNull {
                it.getIntValue("State") == 0 && "${it.getString("usecode")}${it.getString("UserCouponID")}_${it.getString("Type")}" == code
            }?.put("State", 1)
            text(Reply.toJson(mapOf("Status" to 100, "Message" to "")))
        }

        b.on("wxshare/sharegethb") {
            backend.points.shares.add(java.util.TreeMap(params))
            val uid = userId() ?: return@on refuse(0, "no user")
            val admin = int("AdminID")
            ok(if (backend.points.shared.add("$uid-$admin")) listOf(backend.points.addCoupon(uid, "share", admin)) else emptyList())
        }
    }

    /** The 1-based item range pagefont..pagenext (or fontpage..nextpage) of the list; all of it without one. */
    private fun <T> Call.page(list: List<T>): List<T> {
        val from = int("pagefont", int("fontpage", 1)).coerceAtLeast(1)
        val to = int("pagenext", int("nextpage", list.size)).coerceAtMost(list.size)
        return if (from > to) emptyList() else list.subList(from - 1, to)
    }

    /** A prize of the merchant catalogue here or of the mall's prize shops. */
    private fun Backend.prize(id: Int): JSONObject? =
        points.prizes.firstOrNull { it.getIntValue("PrizesID") == id } ?: mall.prizes.firstOrNull { it.getIntValue("PrizesID") == id }

    private fun exchangeReturn(award: JSONObject?, points: Double, yb: Double) =
        mapOf("TicketNum" to (award?.getString("ExchangeCode") ?: ""), "points" to points, "yb" to yb)


    private fun time(hoursAhead: Int): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + hoursAhead * 3_600_000L))


}

/** The points area's state (catalogue, awards, coupons, merchant points, ...), fresh after each reset. */
val Backend.points: PointsArea.PointsState get() = state.area("points") { PointsArea.PointsState(data("points")) { id -> mall.prizeShop(id.toString()) } }
