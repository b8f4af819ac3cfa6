/*
 * Registers mall and prize-shop endpoints on the Backend; each handler reads the Call's parameters
 * and answers from a MallState that is built once from the "mall" data and rebuilt after a reset.
 * Building it fills in derived fields: each goods style's names, goods id and type; each coupon's
 * start and end times, counted in days from the moment it is built; each prize's shop fields. List
 * endpoints filter rows, then cut them to the pagefont..pagenext range. Basket and coupon
 * endpoints change the shared lists in place. Order submission first checks every basket row
 * against its stock, then builds the per-store orders, and only after that lowers stock, empties
 * the basket and records one pay order.
 */
package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.cos
import kotlin.math.max

/**
 * Part of the backend stand-in (see Backend): the mall and the prize shops, as MallApi asks for
 * them. Stores, goods with their styles (format x surface, price, stock), zones, ads, goods types,
 * pickup points, store coupons, reviews, prize shops with coordinates, prizes and shared coupon codes come
 * from data/mall.json; baskets, the coupons users took, orders and pay orders are kept in
 * `backend.mall`, fresh after each reset.
 *
 * Answers are `{"Status":100,"Message":...}` with the models' JSON keys; a request naming nothing
 * known, or one refused (stock, quantity), answers Status 0 with a null Message. Paged lists take
 * the item range pagefont..pagenext (1-based, both ends included; missing means from the first /
 * to the last).
 *
 * Orders: addorders makes one row per store in `mall.orders`, shaped as the app's UserOrderList
 * (State 1 = unpaid, Type 3 delivery / 4 pickup, `list` of UserOrderListItem rows) plus UserID and
 * Pay_OrderID; the rows of one submission share a pay order in `mall.payOrders` (Pay_OrderID,
 * SJ_OrderNum, UserID, Total_Price, orders = the SJ_OrderIDs joined by commas, State 1). The
 * order and payment areas read and update those rows.
 */
object MallArea {

    class MallState(data: JSONObject) {
        /** Stores (ShopsList keys, plus Telphone, KDPrice = freight and freeOver = free delivery from). */
        val stores: MutableList<JSONObject> = data.rows("stores")
        val bigTypes: MutableList<JSONObject> = data.rows("bigTypes")

        /** Goods types, one store's each (MySHopType keys). */
        val types: MutableList<JSONObject> = data.rows("types")

        /** Goods: GoodDetail keys, with flist, sflist and list (the styles, whose StockNum goes down on orders). */
        val goods: MutableList<JSONObject> = data.rows("goods")

        /** Zones (BarInfo keys; SJ_GoodsIDs joined by commas), PhoneStoreID "0" for the mall's own. */
        val zones: MutableList<JSONObject> = data.rows("zones")
        val ads: MutableList<JSONObject> = data.rows("ads")
        val pickups: MutableList<JSONObject> = data.rows("pickups")

        /** Store coupons on offer (Pmlistinfo keys; Stock goes down as users take them). */
        val promotions: MutableList<JSONObject> = data.rows("promotions")

        /** Prize shops (PrizesSJZQ keys) and their prizes (Prizes keys, AdminID = the shop). */
        val prizeShops: MutableList<JSONObject> = data.rows("prizeShops")
        val prizes: MutableList<JSONObject> = data.rows("prizes")

        /** Shared coupon codes: TicketCode to PrizesID. */
        val coupons: MutableList<JSONObject> = data.rows("coupons")

        /** Goods reviews (CommentList keys; CreateTime as "/Date(ms+0800)/"), newest last; sj/commentlist answers newest first. */
        val comments: MutableList<JSONObject> = data.rows("comments")

        /** Basket rows: BasketID, UserID, SJ_GoodsID, SJ_Goods_StyleID, PhoneStoreID, Num, Type. */
        val baskets: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Coupons users took (SJOrderCJ keys plus SJPromotionID); State 0 unused (the app offers those), 1 used. */
        val userPromotions: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Orders, one per store and submission (see MallArea). */
        val orders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Pay orders, one per submission (see MallArea). */
        val payOrders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** One counter for every id made here (baskets, coupons taken, orders, order lines, pay orders). */
        val nextId = AtomicInteger(1)

        init {
            goods.forEach { g ->
                val typeId = g.getString("MySJ_GoodsTypeID")
                g.putIfAbsent("State", "1")
                g.getJSONArray("flist").forEach { (it as JSONObject)["MySJ_GoodsTypeID"] = typeId }
                g.getJSONArray("sflist").forEach { (it as JSONObject)["MySJ_GoodsTypeID"] = typeId }
                g.getJSONArray("list").forEach {
                    val style = it as JSONObject
                    val format = g.getJSONArray("flist").map { f -> f as JSONObject }
                        .firstOrNull { f -> f.getIntValue("FormatID") == style.getIntValue("FormatID") }?.getString("FormatName")
                    val surface = g.getJSONArray("sflist").map { f -> f as JSONObject }
                        .firstOrNull { f -> f.getIntValue("SurfaceID") == style.getIntValue("SurfaceID") }?.getString("SurfaceName")
                    style["FormatName"] = format
                    style["SurfaceName"] = surface
                    style["SJ_Goods_StyleName"] = listOfNotNull(format, surface).joinToString(" ")
                    style["SJ_GoodsID"] = g.getIntValue("SJ_GoodsID")
                    style["MySJ_GoodsTypeID"] = typeId
                    style["Simg"] = ""
                    style["State"] = 1
                }
            }
            val day = 24L * 3600 * 1000
            promotions.forEach { p ->
                p["stime"] = couponTime(Date(System.currentTimeMillis() + p.getLongValue("startDays") * day))
                p["etime"] = couponTime(Date(System.currentTimeMillis() + p.getLongValue("endDays") * day))
                p["lastusetime"] = p["etime"]
                p["PhoneStoreName"] = store(p.getString("PhoneStoreID"))?.getString("PhoneStoreName")
                p.remove("startDays")
                p.remove("endDays")
            }
            prizes.forEach { p ->
                p.putIfAbsent("ClashAdminID", p.getString("AdminID"))
                p.putIfAbsent("ExchangeAdminID", p.getString("AdminID"))
                p.putIfAbsent("StoreName", prizeShop(p.getString("AdminID"))?.getString("storeName"))
            }
        }

        fun store(id: String?): JSONObject? = stores.firstOrNull { it.getString("PhoneStoreID") == id }

        fun goods(id: String?): JSONObject? = goods.firstOrNull { it.getString("SJ_GoodsID") == id?.trim() }

        fun style(goods: JSONObject, styleId: String?): JSONObject? =
            goods.getJSONArray("list").map { it as JSONObject }.firstOrNull { it.getString("SJ_Goods_StyleID") == styleId?.trim() }

        fun prizeShop(adminId: String?): JSONObject? = prizeShops.firstOrNull { it.getString("adminID") == adminId?.trim() }

        fun basket(id: String?): JSONObject? = baskets.firstOrNull { it.getString("BasketID") == id?.trim() }

        /** The orders of a user, newest last. */
        fun ordersOf(userId: Int): List<JSONObject> = orders.filter { it.getIntValue("UserID") == userId }
    }

    fun register(b: Backend) {
        b.on("sj/getzqlist") {
            val m = backend.mall
            val store = storeParam() ?: "0"
            val zones = m.zones.filter { it.getString("PhoneStoreID") == store }
            ok(linkedMapOf(
                "listhome" to zones.filter { it.getString("isshowhomepage") == "1" }.map { z ->
                    linkedMapOf(
                        "SJ_GoodsZQID" to z.getIntValue("SJ_GoodsZQID"),
                        "SJ_GoodsZQName" to z.getString("SJ_GoodsZQName"),
                        "SJ_GoodsZQImg" to z.getString("SJ_GoodsZQImg"),
                        "glist" to m.zoneGoods(z).map { m.glist(it) }
                    )
                },
                "listbar" to zones.filter { it.getString("isshowbar") == "1" }
            ))
        }

        b.on("bmsj/gglist") {
            val store = storeParam() ?: "0"
            ok(backend.mall.ads.filter { it.getString("PhoneStoreID") == store }.map { without(it, "PhoneStoreID") })
        }

        b.on("sj/getgoodsbyzq") {
            val m = backend.mall
            val zone = m.zones.firstOrNull { it.getString("SJ_GoodsZQID") == param("SJ_GoodsZQID")?.trim() }
                ?: return@on status(0, null)
            ok(range(m.zoneGoods(zone)).map { m.glist(it) })
        }

        b.on("sj/goodslistbytype") {
            val m = backend.mall
            val type = param("MySJ_GoodsTypeID")?.trim().orEmpty()
            val store = storeParam()
            val state = param("State")?.trim().orEmpty()
            val recommend = param("RecommendType")?.trim().orEmpty()
            val search = param("searchstr")?.trim().orEmpty()
            val found = m.goods.filter {
                (type == "" || type == "0" || it.getString("MySJ_GoodsTypeID") == type) &&
                    (store == null || store == "0" || it.getString("PhoneStoreID") == store) &&
                    (state == "" || it.getString("State") == state) &&
                    (recommend == "" || it.getString("RecommendType") == recommend) &&
                    it.getString("SJ_GoodsName").contains(search, true)
            }
            ok(range(found).map { m.glist(it) })
        }

        b.on("sj/sj_list_bysearch") {
            val search = param("searchstr")?.trim().orEmpty()
            ok(range(backend.mall.stores.filter { it.getString("PhoneStoreName").contains(search, true) }).map { pick(it, *SHOP_KEYS) })
        }

        b.on("sj/biggoodstypelist") { ok(backend.mall.bigTypes.map { bigType(it) }) }

        b.on("sj/goodstypelist") {
            val big = param("MybiggoodstypeID")?.trim()
            ok(backend.mall.types.filter { it.getString("MybiggoodstypeID") == big }
                .map { pick(it, "MySJ_GoodsTypeID", "MySJ_GoodsTypeName", "MySJ_GoodsTypeImg") })
        }

        b.on("sj/bigsj_goodstype") {
            val m = backend.mall
            val store = storeParam()
            val bigIds = m.types.filter { it.getString("PhoneStoreID") == store }.map { it.getString("MybiggoodstypeID") }.toSet()
            ok(m.bigTypes.filter { it.getString("MybiggoodstypeID") in bigIds }.map {
                bigType(it).apply {
                    this["PhoneStoreID"] = store
                    this["StoreName"] = m.store(store)?.getString("PhoneStoreName")
                }
            })
        }

        b.on("sj/sj_goodstype") {
            val big = param("MybiggoodstypeID")?.trim()
            val store = storeParam()
            ok(backend.mall.types.filter { it.getString("MybiggoodstypeID") == big && it.getString("PhoneStoreID") == store }.map {
                JSONObject(LinkedHashMap<String, Any?>(it)).apply {
                    this["SJ_GoodsTypeID"] = it.getString("MybiggoodstypeID")
                    this["State"] = 1
                    this["SortIndex"] = 0
                }
            })
        }

        b.on("sj/my_goods_query") {
            val m = backend.mall
            val g = m.goods(param("SJ_GoodsID")) ?: return@on status(0, null)
            ok(m.detail(g, userId()))
        }

        b.on("sj/addbasket") {
            val m = backend.mall
            val user = userId() ?: return@on status(0, null)
            val g = m.goods(param("SJ_GoodsID")) ?: return@on status(0, null)
            val style = m.style(g, param("SJ_Goods_StyleID")) ?: return@on status(0, null)
            val type = param("Type")?.trim().orEmpty().ifEmpty { "1" }
            val row = m.baskets.firstOrNull {
                it.getIntValue("UserID") == user && it.getString("SJ_Goods_StyleID") == style.getString("SJ_Goods_StyleID") &&
                    it.getString("Type") == type
            }
            val num = int("Num") + (row?.getIntValue("Num") ?: 0)
            if (int("Num") < 1 || num > style.getIntValue("StockNum")) {
                Backend.log("mall: basket refused, ${int("Num")} more of style ${style["SJ_Goods_StyleID"]} (stock ${style["StockNum"]})")
                return@on status(0, null)
            }
            val basket = row ?: JSONObject(true).also {
                it["BasketID"] = m.nextId.getAndIncrement().toString()
                it["UserID"] = user
                it["SJ_GoodsID"] = g.getString("SJ_GoodsID")
                it["SJ_Goods_StyleID"] = style.getString("SJ_Goods_StyleID")
                it["PhoneStoreID"] = g.getString("PhoneStoreID")
                it["Type"] = type
                m.baskets.add(it)
            }
            basket["Num"] = num
            ok(linkedMapOf("BasketID" to basket.getString("BasketID")))
        }

        b.on("sj/editbasket") {
            val m = backend.mall
            val basket = m.basket(param("BasketID")) ?: return@on status(0, null)
            val stock = m.goods(basket.getString("SJ_GoodsID"))?.let { m.style(it, basket.getString("SJ_Goods_StyleID")) }?.getIntValue("StockNum") ?: 0
            val num = int("Num")
            if (num < 1 || num > stock) {
                Backend.log("mall: basket ${basket["BasketID"]} refused quantity $num (stock $stock)")
                return@on status(0, null)
            }
            basket["Num"] = num
            ok(linkedMapOf("BasketID" to basket.getString("BasketID")))
        }

        b.on("sj/basketlist") {
            val m = backend.mall
            val user = userId() ?: return@on status(0, null)
            val type = param("Type")?.trim().orEmpty().ifEmpty { "1" }
            val rows = m.baskets.filter { it.getIntValue("UserID") == user && it.getString("Type") == type }
            ok(rows.groupBy { it.getString("PhoneStoreID") }.map { (storeId, items) ->
                val list = items.map { m.cartItem(it) }
                linkedMapOf(
                    "list" to list,
                    "totalCheckedNum" to 0,
                    "ShopsTotalPrice" to money(list.sumOf { it.getDoubleValue("SJ_GMoney_Now") * it.getIntValue("Num") }),
                    "PhoneStoreID" to storeId,
                    "PhoneStoreName" to m.store(storeId)?.getString("PhoneStoreName")
                )
            })
        }

        b.on("sj/delbasket") {
            val ids = ids("BasketIDs")
            backend.mall.baskets.removeIf { it.getString("BasketID") in ids }
            ok(null)
        }

        b.on("sj/getpayordermj") {
            val m = backend.mall
            val rows = ids("BasketIDs").mapNotNull { m.basket(it) }
            val user = rows.firstOrNull()?.getIntValue("UserID") ?: return@on ok(emptyList<Any>())
            ok(m.userPromotions.filter { it.getIntValue("UserID") == user && it.getIntValue("State") == 0 }.mapNotNull { p ->
                val total = m.total(m.couponLines(p, rows))
                if (m.couponLines(p, rows).isEmpty() || total < p.getDoubleValue("Money")) return@mapNotNull null
                linkedMapOf(
                    "mj" to couponText(p.getIntValue("Type"), p.getDoubleValue("Money"), p.getDoubleValue("OutMoney")),
                    "USJPromotionID" to p.getIntValue("USJPromotionID"),
                    "fullmoney" to p.getDoubleValue("Money"),
                    "outmoney" to p.getDoubleValue("OutMoney"),
                    "type" to p.getIntValue("Type"),
                    "etime" to p.getString("etime"),
                    "phonestoreid" to p.getIntValue("PhoneStoreID")
                )
            })
        }

        b.on("sj/getpayorderkdprice") {
            val m = backend.mall
            val rows = ids("BasketIDs").mapNotNull { m.basket(it) }
            ok(rows.groupBy { it.getString("PhoneStoreID") }.map { (storeId, items) ->
                val total = m.total(items)
                linkedMapOf(
                    "fullmoney" to money(total).toString(),
                    "kdprice" to m.freight(storeId, total).toString(),
                    "mj" to "满${num(m.store(storeId)?.getDoubleValue("freeOver") ?: 0.0)}包邮",
                    "outmoney" to money(total),
                    "phonestoreid" to storeId
                )
            })
        }

        b.on("sj/addorders") { submitOrder() }

        b.on("sj/goodslistbyid") {
            val m = backend.mall
            val user = userId()
            ok(range(ids("SJ_GoodsIDs").mapNotNull { m.goods(it) }).map { g ->
                pick(m.glist(g), "PhoneStoreID", "PhoneStoreName", "RecommendType", "SJ_GMoney_Now", "SJ_GMoney_Old", "SJ_GoodsID",
                    "SJ_GoodsInfo", "SJ_GoodsName", "SJ_Goods_Icon", "SalesVolume", "Star").apply {
                    this["meby"] = ""
                    this["mjby"] = ""
                    this["SJPromotioninfo"] = ""
                    this["pmlistinfo"] = m.promotionsFor(g).map { m.offer(it, user) }
                }
            })
        }

        b.on("sj/commentlist") {
            val goodsId = param("SJ_GoodsID")?.trim()
            ok(range(backend.mall.comments.filter { it.getString("SJ_GoodSID") == goodsId }.reversed()))
        }

        b.on("bm/phonezsprizeslist") {
            val admin = param("AdminID")?.trim().orEmpty()
            val search = param("searchstr")?.trim().orEmpty()
            ok(range(backend.mall.prizes.filter {
                (admin == "" || it.getString("AdminID") == admin) && it.getIntValue("State") == 1 &&
                    it.getString("PrizesName").contains(search, true)
            }))
        }

        b.on("bm/zsprizeslist") {
            val admin = param("AdminID")?.trim().orEmpty()
            ok(range(backend.mall.prizes.filter { (admin == "" || it.getString("AdminID") == admin) && it.getIntValue("State") == 1 }))
        }

        b.on("bm/adminlist") {
            val search = param("searchstr")?.trim().orEmpty()
            val sjtype = param("sjtype")?.trim().orEmpty()
            val x = param("CoordinateX")?.trim()?.toDoubleOrNull()
            val y = param("CoordinateY")?.trim()?.toDoubleOrNull()
            var shops = backend.mall.prizeShops.filter {
                it.getString("storeName").contains(search, true) && (sjtype == "" || it.getString("sjtype") == sjtype)
            }
            if (x != null && y != null) {
                // Nearest first: a flat distance, longitude shrunk by the latitude.
                shops = shops.sortedBy {
                    val dx = (it.getDoubleValue("coordinateX") - x) * cos(Math.toRadians(y))
                    val dy = it.getDoubleValue("coordinateY") - y
                    dx * dx + dy * dy
                }
            }
            ok(range(shops))
        }

        b.on("admin/adminquery") { ok(backend.mall.prizeShop(param("AdminID")) ?: return@on status(0, null)) }

        b.on("sj/sj_query") { ok(pick(backend.mall.store(storeParam()) ?: return@on status(0, null), *SHOP_KEYS)) }

        b.on("sj/SJPromotionlistbyuserid") {
            val user = userId() ?: return@on status(0, null)
            ok(backend.mall.userPromotions.filter { it.getIntValue("UserID") == user }.map { without(it, "SJPromotionID") })
        }

        b.on("sj/usjpromotionlist") {
            val m = backend.mall
            val user = userId()
            ok(m.promotions.filter { it.getString("State") == "1" }.map { m.offer(it, user) })
        }

        b.on("sj/getusjpromotion") {
            val m = backend.mall
            val user = userId() ?: return@on status(0, null)
            val p = m.promotions.firstOrNull { it.getString("SJPromotionID") == param("SJPromotionID")?.trim() } ?: return@on status(0, null)
            synchronized(p) {
                if (m.userPromotions.any { it.getIntValue("UserID") == user && it.getString("SJPromotionID") == p.getString("SJPromotionID") }) {
                    return@on status(160, m.offer(p, user))
                }
                if (p.getIntValue("Stock") < 1) return@on status(155, m.offer(p, null))
                p["Stock"] = (p.getIntValue("Stock") - 1).toString()
                val taken = JSONObject(true)
                taken["USJPromotionID"] = m.nextId.getAndIncrement()
                taken["SJPromotionID"] = p.getString("SJPromotionID")
                taken["SJPromotionName"] = p.getString("SJPromotionName")
                taken["PhoneStoreID"] = p.getIntValue("PhoneStoreID")
                taken["phonestorename"] = p.getString("PhoneStoreName")
                taken["UserID"] = user
                taken["Money"] = p.getDoubleValue("Money")
                taken["OutMoney"] = p.getDoubleValue("OutMoney")
                taken["goodsids"] = p.getString("goodsids")
                taken["State"] = 0
                taken["stime"] = p.getString("stime")
                taken["etime"] = p.getString("etime")
                taken["Type"] = p.getIntValue("Type")
                m.userPromotions.add(taken)
            }
            ok(m.offer(p, user))
        }

        b.on("jshb/usercouponquery") {
            val m = backend.mall
            val coupon = m.coupons.firstOrNull { it.getString("TicketCode") == param("TicketCode")?.trim() } ?: return@on status(0, null)
            val prize = m.prizes.firstOrNull { it.getIntValue("PrizesID") == coupon.getIntValue("PrizesID") } ?: return@on status(0, null)
            ok(pick(prize, "PrizesID", "PrizesName", "Icon", "ExchangeAdminID", "Address"))
        }
    }

    /**
     * addorders: one order per store of the basket rows; the stores, addresses, delivery types and
     * remarks come one per store, in the same order; UMoneys and SMoneys name the user's coupons
     * used (each applies to its own store's order). Refused as a whole when a row is unknown, not
     * the user's, or beyond its stock.
     */
    private fun Call.submitOrder(): Reply {
        val m = backend.mall
        val user = userId() ?: return status(0, null)
        val rows = ids("BasketIDs").map { m.basket(it) ?: return status(0, null) }
        if (rows.isEmpty() || rows.any { it.getIntValue("UserID") != user }) return status(0, null)
        for (row in rows) {
            val style = m.goods(row.getString("SJ_GoodsID"))?.let { m.style(it, row.getString("SJ_Goods_StyleID")) } ?: return status(0, null)
            if (row.getIntValue("Num") > style.getIntValue("StockNum")) {
                Backend.log("mall: order refused, basket ${row["BasketID"]} wants ${row["Num"]} of stock ${style["StockNum"]}")
                return status(0, null)
            }
        }
        val stores = list("PhoneStoreIDs")
        val addresses = list("AddressIDs")
        val shTypes = list("SHTypes")
        val remarks = list("Remarks")
        val used = (ids("UMoneys") + ids("SMoneys")).mapNotNull { id ->
            m.userPromotions.firstOrNull { it.getString("USJPromotionID") == id && it.getIntValue("UserID") == user && it.getIntValue("State") == 0 }
        }
        val payId = m.nextId.getAndIncrement()
        val now = Date()
        val made = ArrayList<JSONObject>()
        stores.forEachIndexed { i, storeId ->
            val lines = rows.filter { it.getString("PhoneStoreID") == storeId }
            if (lines.isEmpty()) return@forEachIndexed
            val goodsTotal = m.total(lines)
            val shType = shTypes.getOrElse(i) { "1" }.ifEmpty { "1" }
            var goodsPay = goodsTotal
            var freight = if (shType == "1") m.freight(storeId, goodsTotal) else 0.0
            val coupons = used.filter { p -> p.getIntValue("State") == 0 && m.couponLines(p, lines).isNotEmpty() && m.total(m.couponLines(p, lines)) >= p.getDoubleValue("Money") }
            coupons.forEach { p ->
                when (p.getIntValue("Type")) {
                    1 -> goodsPay = max(0.0, goodsPay - p.getDoubleValue("OutMoney"))
                    2 -> freight = 0.0
                    3 -> freight = max(0.0, freight - p.getDoubleValue("OutMoney"))
                }
                p["State"] = 1
            }
            val orderId = m.nextId.getAndIncrement()
            val pickup = m.pickups.firstOrNull { shType != "1" && it.getString("DeliveryAddressID") == addresses.getOrNull(i) }
            val order = JSONObject(true)
            order["SJ_OrderID"] = orderId.toString()
            order["SJ_OrderNum"] = "SJ" + SimpleDateFormat("yyyyMMddHHmmss").format(now) + orderId
            order["UserID"] = user
            order["Pay_OrderID"] = payId
            order["State"] = 1
            order["CreateTime"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)
            order["PhoneStoreID"] = storeId
            order["PhoneStoreName"] = m.store(storeId)?.getString("PhoneStoreName")
            order["SellerID"] = storeId
            order["Type"] = if (shType == "1") 3 else 4
            order["SHType"] = shType
            order["SJ_UserAddressID"] = if (shType == "1") addresses.getOrNull(i) else null
            order["DeliveryAddressID"] = pickup?.getIntValue("DeliveryAddressID")
            order["Address"] = pickup?.getString("Address")
            order["Phone"] = pickup?.getString("Phone")
            order["Remark"] = remarks.getOrNull(i)
            order["KDPrice"] = money(freight)
            order["KDType"] = "1"
            order["outmoney"] = money(goodsPay)
            order["Total_Price"] = money(goodsPay + freight).toString()
            order["USJPromotionIDs"] = coupons.joinToString(",") { it.getString("USJPromotionID") }
            order["CanChallenge"] = 0
            order["ExchangeType"] = 0
            order["afterbuycjstate"] = -1
            order["list"] = lines.map { row ->
                m.cartItem(row).let { item ->
                    linkedMapOf(
                        "SJ_Order_ListID" to m.nextId.getAndIncrement().toString(),
                        "SJ_OrderID" to orderId,
                        "CommentID" to 0,
                        "SJ_GoodsID" to item.getString("SJ_GoodsID"),
                        "SJ_Goods_StyleID" to item.getString("SJ_Goods_StyleID"),
                        "Num" to item.getIntValue("Num"),
                        "State" to 1,
                        "Remark" to remarks.getOrNull(i),
                        "SJ_GoodsName" to item.getString("SJ_GoodsName"),
                        "SJ_Goods_Icon" to item.getString("SJ_Goods_Icon"),
                        "SJ_Goods_StyleName" to item.getString("SJ_Goods_StyleName"),
                        "Unit_Price" to item.getDoubleValue("SJ_GMoney_Now"),
                        "SJ_GMoney_Now" to item.getDoubleValue("SJ_GMoney_Now"),
                        "KDPrice" to 0.0,
                        "KDType" to item.getString("KDType"),
                        "Type" to order.getIntValue("Type"),
                        "phoneID" to storeId,
                        "basketID" to item.getString("BasketID")
                    )
                }
            }
            made.add(order)
        }
        if (made.isEmpty()) return status(0, null)
        // Only now, with every order made, the goods leave the stock and the basket.
        rows.forEach { row ->
            val g = m.goods(row.getString("SJ_GoodsID"))!!
            val style = m.style(g, row.getString("SJ_Goods_StyleID"))!!
            style["StockNum"] = style.getIntValue("StockNum") - row.getIntValue("Num")
            g["SalesVolume"] = g.getIntValue("SalesVolume") + row.getIntValue("Num")
        }
        m.baskets.removeAll(rows.toSet())
        m.orders.addAll(made)
        val total = money(made.sumOf { it.getDoubleValue("Total_Price") })
        val pay = JSONObject(true)
        pay["Pay_OrderID"] = payId
        pay["SJ_OrderNum"] = "PAY" + SimpleDateFormat("yyyyMMddHHmmss").format(now) + payId
        pay["UserID"] = user
        pay["Total_Price"] = total
        pay["orders"] = made.joinToString(",") { it.getString("SJ_OrderID") }
        pay["State"] = 1
        pay["CreateTime"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)
        m.payOrders.add(pay)
        Backend.log("mall: user $user ordered ${pay["orders"]} (pay order $payId, $total)")
        return ok(linkedMapOf(
            "BuyOrderID" to null,
            "BuyOrderNum" to null,
            "Pay_OrderID" to payId,
            "SJ_OrderNum" to pay.getString("SJ_OrderNum"),
            "orderID" to pay.getString("orders"),
            "Total_Price" to total
        ))
    }

    private val SHOP_KEYS = arrayOf("PhoneStoreName", "PhoneStoreID", "icon", "Simg", "Address", "Sold", "Content_Img", "cx", "cy")

    /** The goods of a zone, in the zone's order. */
    private fun MallState.zoneGoods(zone: JSONObject): List<JSONObject> =
        zone.getString("SJ_GoodsIDs").split(',').mapNotNull { goods(it) }

    /** A goods as a GlistInfo row (every value text). */
    private fun MallState.glist(g: JSONObject): JSONObject {
        val store = store(g.getString("PhoneStoreID"))
        val row = JSONObject(true)
        for (key in listOf("SJ_GoodsName", "SJ_GoodsID", "SJ_Goods_Content", "SJ_Goods_Icon", "SJ_GMoney_Now", "SJ_GMoney_Old",
                "RecommendType", "PhoneStoreID", "Star", "State", "SJ_GoodsInfo", "MySJ_GoodsTypeID", "SalesVolume", "KDType", "Unit")) {
            row[key] = g.getString(key)
        }
        row["SJ_GoodsTypeID"] = types.firstOrNull { it.getString("MySJ_GoodsTypeID") == g.getString("MySJ_GoodsTypeID") }?.getString("MybiggoodstypeID")
        row["PhoneStoreName"] = store?.getString("PhoneStoreName")
        row["CommentCount"] = "0"
        row["SellerID"] = g.getString("PhoneStoreID")
        row["KDPrice"] = store?.getString("KDPrice")
        row["Gift"] = ""
        row["ExchangeType"] = "1"
        return row
    }

    /** A goods as a GoodDetail, its coupons marked for the user. */
    private fun MallState.detail(g: JSONObject, userId: Int?): JSONObject {
        val store = store(g.getString("PhoneStoreID"))
        val row = JSONObject(true)
        row["SJ_GoodsID"] = g.getString("SJ_GoodsID")
        row["SJ_Goods_Icon"] = g.getString("SJ_Goods_Icon")
        row["SJ_GoodsName"] = g.getString("SJ_GoodsName")
        row["SalesVolume"] = g.getIntValue("SalesVolume")
        row["SJ_GMoney_Now"] = g.getString("SJ_GMoney_Now")
        row["SJ_GMoney_Old"] = g.getString("SJ_GMoney_Old")
        row["RecommendType"] = g.getString("RecommendType")
        row["PhoneStoreID"] = g.getString("PhoneStoreID")
        row["PhoneStoreName"] = store?.getString("PhoneStoreName")
        row["SJ_GoodsInfo"] = g.getString("SJ_GoodsInfo")
        row["Star"] = g.getString("Star")
        row["SJ_Goods_Content"] = g.getString("SJ_Goods_Content")
        row["dlist"] = pickups.filter { it.getString("PhoneStoreID") == g.getString("PhoneStoreID") }
        row["SJ_icon"] = store?.getString("icon")
        row["SJ_SoldTime"] = ""
        row["flist"] = g.getJSONArray("flist")
        row["Telphone"] = store?.getString("Telphone")
        row["SellerID"] = g.getIntValue("PhoneStoreID")
        row["CommentCount"] = 0
        row["Format"] = g.getString("Format")
        row["Address"] = store?.getString("Address")
        row["Type"] = "1"
        row["Parameter"] = ""
        row["BuyOnline"] = "1"
        row["Surface"] = g.getString("Surface")
        row["list"] = g.getJSONArray("list")
        row["sflist"] = g.getJSONArray("sflist")
        row["htmlContent"] = g.getString("htmlContent")
        row["pmlistinfo"] = promotionsFor(g).map { offer(it, userId) }
        row["KDPrice"] = store?.getString("KDPrice")
        row["KDType"] = g.getString("KDType")
        row["SurfaceIDs"] = g.getJSONArray("sflist").joinToString(",") { (it as JSONObject).getString("SurfaceID") }
        row["FormatIDs"] = g.getJSONArray("flist").joinToString(",") { (it as JSONObject).getString("FormatID") }
        row["Unit"] = g.getString("Unit")
        row["Gift"] = ""
        row["ExchangeType"] = "1"
        return row
    }

    /** A basket row as a ShopCartGoodItem. */
    private fun MallState.cartItem(basket: JSONObject): JSONObject {
        val g = goods(basket.getString("SJ_GoodsID"))!!
        val style = style(g, basket.getString("SJ_Goods_StyleID"))!!
        val row = JSONObject(true)
        row["BasketID"] = basket.getString("BasketID")
        row["SJ_GoodsID"] = g.getString("SJ_GoodsID")
        row["SJ_Goods_StyleID"] = style.getString("SJ_Goods_StyleID")
        row["SJ_Goods_StyleName"] = style.getString("SJ_Goods_StyleName")
        row["SJ_GMoney_Now"] = style.getDoubleValue("Price")
        row["StockNum"] = style.getIntValue("StockNum")
        row["Num"] = basket.getIntValue("Num")
        row["SJ_Goods_Icon"] = g.getString("SJ_Goods_Icon").substringBefore(',')
        row["SJ_GoodsName"] = g.getString("SJ_GoodsName")
        row["SellerID"] = g.getString("PhoneStoreID")
        row["Type"] = basket.getIntValue("Type")
        row["PhoneStoreID"] = g.getString("PhoneStoreID")
        row["KDPrice"] = store(g.getString("PhoneStoreID"))?.getString("KDPrice")
        row["KDType"] = g.getString("KDType")
        return row
    }

    /** What the basket rows cost (style price x quantity). */
    private fun MallState.total(rows: List<JSONObject>): Double = money(rows.sumOf { row ->
        (goods(row.getString("SJ_GoodsID"))?.let { style(it, row.getString("SJ_Goods_StyleID")) }?.getDoubleValue("Price") ?: 0.0) * row.getIntValue("Num")
    })

    /** A store's freight for a goods total: free from its freeOver on. */
    private fun MallState.freight(storeId: String?, total: Double): Double {
        val store = store(storeId) ?: return 0.0
        return if (total >= store.getDoubleValue("freeOver")) 0.0 else store.getDoubleValue("KDPrice")
    }

    /** The basket rows a coupon taken by a user covers: its store's (any store for "0"), its goods when it names some. */
    private fun MallState.couponLines(p: JSONObject, rows: List<JSONObject>): List<JSONObject> {
        val goodsIds = p.getString("goodsids").orEmpty().split(',').filter { it.isNotBlank() }
        return rows.filter {
            (p.getString("PhoneStoreID") == "0" || it.getString("PhoneStoreID") == p.getString("PhoneStoreID")) &&
                (goodsIds.isEmpty() || it.getString("SJ_GoodsID") in goodsIds)
        }
    }

    /** The store coupons on offer that cover a goods. */
    private fun MallState.promotionsFor(g: JSONObject): List<JSONObject> = promotions.filter { p ->
        val goodsIds = p.getString("goodsids").orEmpty().split(',').filter { it.isNotBlank() }
        p.getString("State") == "1" && (p.getString("PhoneStoreID") == "0" || p.getString("PhoneStoreID") == g.getString("PhoneStoreID")) &&
            (goodsIds.isEmpty() || g.getString("SJ_GoodsID") in goodsIds)
    }

    /** A coupon on offer as a Pmlistinfo row, getstate "1" when the user has taken one. */
    private fun MallState.offer(p: JSONObject, userId: Int?): JSONObject = JSONObject(LinkedHashMap<String, Any?>(p)).apply {
        this["getstate"] = if (userPromotions.any { it.getIntValue("UserID") == userId && it.getString("SJPromotionID") == p.getString("SJPromotionID") }) "1" else "0"
    }

    private fun bigType(t: JSONObject): JSONObject = JSONObject(true).apply {
        this["GoodsBigTypeID"] = t.getIntValue("MybiggoodstypeID")
        this["MybiggoodstypeID"] = t.getIntValue("MybiggoodstypeID")
        this["TypeName"] = t.getString("TypeName")
        this["TypeImg"] = t.getString("TypeImg")
        this["BackgroundImg"] = t.getString("BackgroundImg")
        this["State"] = t.getIntValue("State")
        this["SortIndex"] = t.getIntValue("SortIndex")
    }

    private fun couponText(type: Int, money: Double, out: Double): String = when (type) {
        2 -> "满${num(money)}包邮"
        3 -> "满${num(money)}减邮${num(out)}"
        else -> "满${num(money)}减${num(out)}"
    }

    /** An amount as text, without a ".0" for whole ones. */
    private fun num(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    private fun couponTime(date: Date): String = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)

    private fun money(value: Double): Double = Math.round(value * 100) / 100.0

    /** The store a request names: PhoneStoreID, with "" and "-1" read as "0" (the mall's own / any). */
    private fun Call.storeParam(): String? = param("PhoneStoreID")?.trim()?.let { if (it == "" || it == "-1") "0" else it }

    /** A comma-joined parameter's non-blank entries. */
    private fun Call.ids(name: String): List<String> = param(name).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** A comma-joined parameter's entries, blank ones kept so positions stay aligned. */
    private fun Call.list(name: String): List<String> = param(name).orEmpty().split(',').map { it.trim() }

    /** The item range pagefont..pagenext of a list. */
    private fun <T> Call.range(items: List<T>): List<T> {
        val from = int("pagefont", 1).coerceAtLeast(1)
        val to = int("pagenext", Int.MAX_VALUE)
        return items.drop(from - 1).take((to.toLong() - from + 1).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
    }

    private fun pick(row: JSONObject, vararg keys: String): JSONObject = JSONObject(true).apply { keys.forEach { this[it] = row[it] } }

    private fun without(row: JSONObject, vararg keys: String): JSONObject =
        JSONObject(LinkedHashMap<String, Any?>(row)).apply { keys.forEach { remove(it) } }

    private fun JSONObject.rows(key: String): MutableList<JSONObject> =
        CopyOnWriteArrayList(getJSONArray(key).map { it as JSONObject })
}

/** The mall area's state (goods, baskets, orders, ...), fresh after each reset. */
val Backend.mall: MallArea.MallState get() = state.area("mall") { MallArea.MallState(data("mall")) }
