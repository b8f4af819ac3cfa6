package com.community.games.backend

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Part of the backend stand-in (see Backend): the user's shop orders (list, state changes, returns
 * and refunds, writing reviews), the wallet (pay with it, recharge and withdraw orders, its log),
 * buying diamonds, paying a shop (buy orders, their points and awards), and the orders the payment
 * SDKs are handed (the WeChat pay page, the UnionPay tn). Data: data/orders.json (diamond packages,
 * shops' points per yuan, sample orders). State: `backend.orders`. The orders are the mall area's
 * rows (MallArea makes them at check-out; sample orders can be added), the reviews go with the
 * mall's (which answers sj/commentlist), and coupons are the points area's.
 *
 * Only the wallet really pays: it takes the amount from the user's Wallet (State.changeBalance, which
 * pushes Sendyb), writes the wallet log and marks the order paid; a shop payment also pushes
 * SendUserPay. WeChat, Alipay, UnionPay and CCB pay nothing here: their orders are recorded and stay
 * unpaid.
 *
 * Paging as the app sends it: pagefont/fontpage is the first row (from 1), pagenext/nextpage the last.
 * Order states (UserOrderList.State): 1 to pay, 2 closed, 3 done, 4 to send, 5 to receive, 6 to
 * collect at the shop, 7 refund asked. Item states (UserOrderListItem.State): 1 normal, 2 return
 * asked, 3 return agreed, 4 return on its way, 5 returned, 6 refund asked, 7 refunded.
 */
object OrderArea {

    /** Wallet log kinds (WalletLog.WType) this area writes. */
    const val LOG_WITHDRAW = 2
    const val LOG_SHOPPING = 3
    const val LOG_DIAMONDS = 4
    const val LOG_SHOP_PAY = 7

    /** Item states that put the order into "refund asked" (7): a refund; a return keeps the order's state. */
    private val RETURNING = setOf(6)

    class OrdersState(private val data: JSONObject, private val mall: MallArea.MallState, private val points: PointsArea.PointsState) {
        /** Shop orders: the mall area's rows (MallArea.submitOrder makes them), plus PrevState while a refund is asked. */
        val orders: MutableList<JSONObject> get() = mall.orders

        /** The mall's pay orders, one per submission (SJ_OrderNum, orders = SJ_OrderIDs joined by commas, State). */
        val payOrders: MutableList<JSONObject> get() = mall.payOrders

        /** Reviews: the mall's (CommentList rows, sj/commentlist answers them), plus SJ_Order_ListID for those written here. */
        val comments: MutableList<JSONObject> get() = mall.comments

        /** Wallet log, WalletLog rows plus UserID, oldest first. */
        val walletLogs: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Recharge orders (recharge/addorder): orderID, UserID, Money, State (1 unpaid). */
        val recharges: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Diamond orders (recharge/addconsumptionorder): orderID, UserID, ConsumptionID, UserCouponID, Money, Num, State. */
        val consumeOrders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Shop buy orders (user/addbuyorder), UserConsumption rows plus UserCouponID, Points, TicketCode. State 1 unpaid, 2 paid. */
        val buyOrders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Withdrawals (user/wxtransfer): UserID, Money, CreateTime. */
        val withdrawals: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Orders handed to the WeChat pay page: out_trade_no, total_fee (fen), type, prepayid, paid=false. */
        val wechatOrders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** Orders handed to UnionPay: OrderID, type, tn, paid=false. */
        val unionPayOrders: MutableList<JSONObject> = CopyOnWriteArrayList()

        /** The diamond packages (Consume rows). */
        val consumes: JSONArray = data.getJSONArray("consumes")

        /** Ids come from the mall's counter, as orders and their lines share it. */
        fun nextId(): Int = mall.nextId.getAndIncrement()

        fun order(id: String?): JSONObject? = orders.firstOrNull { it.getString("SJ_OrderID") == id }

        fun item(listId: String?): Pair<JSONObject, JSONObject>? {
            for (o in orders) for (i in o.getJSONArray("list").map { it as JSONObject }) {
                if (i.getString("SJ_Order_ListID") == listId) return o to i
            }
            return null
        }

        /**
         * Adds an order for the user to the mall's orders from a row shaped like data's sampleOrders
         * (store, state, address, items with Num and Unit_Price), giving it ids, number, time and
         * Total_Price (goods plus KDPrice). Returns the order.
         */
        fun addOrder(userId: Int, template: JSONObject): JSONObject {
            val o = JSONObject(true)
            o.putAll(template.clone() as JSONObject)
            val id = nextId()
            o["SJ_OrderID"] = id.toString()
            o["SJ_OrderNum"] = "SJ" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + id
            o["UserID"] = userId
            o["CreateTime"] = now()
            if (o["KDPrice"] == null) o["KDPrice"] = 0.0
            var goods = 0.0
            val items = JSONArray()
            for (t in template.getJSONArray("list")) {
                val i = JSONObject(true)
                i.putAll(t as JSONObject)
                i["SJ_Order_ListID"] = nextId().toString()
                i["SJ_OrderID"] = id
                if (i["State"] == null) i["State"] = 1
                if (i["CommentID"] == null) i["CommentID"] = 0
                if (i["SJ_GMoney_Now"] == null) i["SJ_GMoney_Now"] = i.getDoubleValue("Unit_Price")
                if (i["KDPrice"] == null) i["KDPrice"] = 0.0
                goods += i.getDoubleValue("Unit_Price") * i.getIntValue("Num")
                items.add(i)
            }
            items.getJSONObject(0)?.put("KDPrice", o.getDoubleValue("KDPrice"))
            o["list"] = items
            if (o["Total_Price"] == null) o["Total_Price"] = money(goods + o.getDoubleValue("KDPrice")).toString()
            orders.add(o)
            return o
        }

        /** Adds the data file's sample orders (one each to pay, to send, to receive and done) for the user. */
        fun addSampleOrders(userId: Int): List<JSONObject> =
            data.getJSONArray("sampleOrders").map { addOrder(userId, it as JSONObject) }

        /** A user's coupon: the points area's (ShopHB rows plus UserID; State 0 unused, 1 used). */
        fun coupon(userCouponId: String?): JSONObject? =
            if (userCouponId.isNullOrEmpty()) null else points.coupon(userCouponId)

        fun shop(adminId: String?): JSONObject? =
            data.getJSONArray("shops").map { it as JSONObject }.firstOrNull { it.getString("AdminID") == adminId }

        /** The user's wallet log, newest first. */
        fun logOf(userId: Int): List<JSONObject> = walletLogs.filter { it.getIntValue("UserID") == userId }.reversed()

        internal fun log(user: JSONObject, type: Int, money: Double) {
            val row = JSONObject(true)
            row["UserID"] = user.getIntValue("UserID")
            row["WType"] = type
            row["Money"] = money(money).toString()
            row["Balance"] = money(user.getDoubleValue("Wallet")).toString()
            row["CreateTime"] = now()
            walletLogs.add(row)
        }
    }

    /**
     * What a coupon leaves to pay of an amount, as the app's coupon popup shows it: types 18 and 22
     * are discounts (amount x Money / 10), type 1 takes nothing off, the others take Money off; never
     * below 0, rounded to the fen.
     */
    fun afterCoupon(amount: Double, coupon: JSONObject?): Double {
        if (coupon == null) return money(amount)
        val type = coupon.getIntValue("Type")
        val pay = when (type) {
            18, 22 -> amount * coupon.getDoubleValue("Money") / 10
            1 -> amount
            else -> amount - coupon.getDoubleValue("Money")
        }
        return money(if (pay < 0) 0.0 else pay)
    }

    fun register(b: Backend) {
        // ---- shop orders ----
        b.on("sj/orderlist") {
            val uid = userId() ?: return@on refuse(0, "no user")
            val state = int("State")
            val rows = backend.orders.orders.filter { it.getIntValue("UserID") == uid && it.getIntValue("State") == state }.reversed()
            ok(page(rows, int("pagefont", 1), int("pagenext", 10)))
        }

        b.on("order/orderquery") {
            val o = backend.orders.order(param("SJ_OrderID")) ?: return@on refuse(0, "订单不存在")
            ok(o)
        }

        // The order's new State: 2 cancels an unpaid order, 3 confirms receipt.
        b.on("sj/delorder") {
            val o = backend.orders.order(param("SJ_OrderID")) ?: return@on status(0, "订单不存在")
            val to = int("State")
            val from = o.getIntValue("State")
            val allowed = (to == 2 && from == 1) || (to == 3 && (from == 5 || from == 6))
            if (!allowed) return@on status(0, "订单状态不能修改")
            o["State"] = to
            ok("修改成功")
        }

        // An item's return or refund: State 6 asks a refund, 2 a return, 4 sends it back (with
        // KDCompany and KDCode), 1 withdraws the request.
        b.on("sj/returnorder") {
            val (o, item) = backend.orders.item(param("SJ_Order_ListID")) ?: return@on status(0, modifyMessage("订单不存在"))
            val to = int("State")
            val from = item.getIntValue("State")
            val allowed = when (to) {
                6 -> from == 1 && o.getIntValue("State") in setOf(4, 6)
                2 -> from == 1 && o.getIntValue("State") == 5
                4 -> from == 3
                1 -> from in setOf(2, 3, 6)
                else -> false
            }
            if (!allowed) return@on status(0, modifyMessage("状态不能修改"))
            item["State"] = to
            if (!param("KDCompany").isNullOrEmpty()) item["KDCompany"] = param("KDCompany")
            if (!param("KDCode").isNullOrEmpty()) item["KDCode"] = param("KDCode")
            if (!param("returnbackwhy").isNullOrEmpty()) item["returnbackwhy"] = param("returnbackwhy")
            val returning = o.getJSONArray("list").any { (it as JSONObject).getIntValue("State") in RETURNING }
            if (returning && o.getIntValue("State") != 7) {
                o["PrevState"] = o.getIntValue("State")
                o["State"] = 7
            } else if (!returning && o.getIntValue("State") == 7) {
                o["State"] = o.getIntValue("PrevState")
            }
            ok(modifyMessage("申请已提交"))
        }

        // ---- reviews ----
        b.on("sj/addcomment") {
            val (o, item) = backend.orders.item(param("SJ_Order_ListID")) ?: return@on status(0, emptyList<Any>())
            if (o.getIntValue("State") != 3 || item.getIntValue("CommentID") != 0) return@on status(0, emptyList<Any>())
            val c = JSONObject(true)
            c["CommentID"] = backend.orders.nextId()
            c["Account"] = param("Account") ?: ""
            c["CommentText"] = param("CommentText") ?: ""
            c["CreateTime"] = "/Date(${System.currentTimeMillis()}+0800)/"
            c["SJ_GoodSID"] = param("SJ_GoodSID")
            c["Star"] = double("Star")
            c["SJ_Order_ListID"] = item.getString("SJ_Order_ListID")
            backend.orders.comments.add(c)
            item["CommentID"] = c.getIntValue("CommentID")
            ok(listOf(c))
        }

        b.on("sj/getcommentlist") {
            val c = backend.orders.comments.firstOrNull { it.getString("SJ_Order_ListID") == param("SJ_Order_ListID") }
                ?: return@on status(0, null)
            ok(c)
        }

        // ---- paying with the wallet ----
        // Shop orders by number: a pay order's (all its unpaid orders) or one order's
        // (sj/payusewallethb: just submitted; sj/payusewallet: from the order list).
        val payOrders: Call.() -> Reply = {
            val s = backend.orders
            val no = param("order_no")
            val pay = s.payOrders.firstOrNull { it.getString("SJ_OrderNum") == no }
            val ids = pay?.getString("orders")?.split(',')
            val rows = s.orders.filter { (if (ids != null) it.getString("SJ_OrderID") in ids else it.getString("SJ_OrderNum") == no) && it.getIntValue("State") == 1 }
            if (rows.isEmpty()) {
                status(0, "订单不存在或已支付")
            } else {
                val total = money(rows.sumOf { it.getDoubleValue("Total_Price") })
                val uid = rows[0].getIntValue("UserID")
                payFromWallet(uid, total, LOG_SHOPPING) {
                    for (o in rows) {
                        o["State"] = if (o.getString("SHType") == "2") 6 else 4
                        o["PayType"] = 3
                        if (o.getString("SHType") == "2") o["Password"] = (10000000 + s.nextId()).toString()
                    }
                    for (p in s.payOrders) {
                        val its = p.getString("orders").split(',')
                        if (s.orders.none { it.getString("SJ_OrderID") in its && it.getIntValue("State") == 1 }) p["State"] = 2
                    }
                }
            }
        }
        b.on("sj/payusewallet", payOrders)
        b.on("sj/payusewallethb", payOrders)

        // A shop payment (buy order) by its number; pays the points (written to the points history) and pushes SendUserPay.
        b.on("sj/paybuyorderusewallet") {
            val s = backend.orders
            val o = s.buyOrders.firstOrNull { it.getString("BuyOrderNum") == param("order_no") && it.getIntValue("State") == 1 }
                ?: return@on status(0, "订单不存在或已支付")
            val uid = o.getIntValue("UserID")
            val points = (o.getDoubleValue("Money") * (s.shop(o.getString("AdminID"))?.getIntValue("PointsPerYuan") ?: 1)).toInt()
            val reply = payFromWallet(uid, o.getDoubleValue("Money"), LOG_SHOP_PAY, points) {
                o["State"] = 2
                o["PayType"] = 3
                o["Points"] = points
                o["TicketCode"] = "T" + s.nextId()
                o["BuyPrizesAwardID"] = s.nextId().toString()
                s.coupon(o.getString("UserCouponID"))?.put("State", 1)
            }
            if (o.getIntValue("State") == 2) {
                backend.points.addHistory(uid, 0, points, state.user(uid)!!.getIntValue("Points"), 1)
                backend.onUserPaid(uid, mapOf("State" to "success", "BuyOrderID" to o["BuyOrderID"], "BuyOrderNum" to o["BuyOrderNum"], "Money" to o["Money"]))
            }
            reply
        }

        // Diamonds from the wallet: the user's latest unpaid diamond order of that package.
        b.on("recharge/transfer") {
            val s = backend.orders
            val uid = userId() ?: return@on status(0, "no user")
            val o = s.consumeOrders.lastOrNull {
                it.getIntValue("UserID") == uid && it.getString("ConsumptionID") == param("ConsumptionID") && it.getIntValue("State") == 1
            } ?: return@on status(0, "订单不存在或已支付")
            payFromWallet(uid, o.getDoubleValue("Money"), LOG_DIAMONDS, 0, o.getDoubleValue("Num")) {
                o["State"] = 2
                s.coupon(o.getString("UserCouponID"))?.put("State", 1)
            }
        }

        // ---- orders the app pays elsewhere ----
        b.on("recharge/addorder") {
            val uid = userId() ?: return@on refuse(0, "no user")
            val m = double("Money")
            if (m <= 0) return@on refuse(0, "充值金额错误")
            val o = JSONObject(true)
            o["orderID"] = "CZ" + backend.orders.nextId()
            o["UserID"] = uid
            o["Money"] = money(m)
            o["State"] = 1
            backend.orders.recharges.add(o)
            ok(o)
        }

        b.on("recharge/consumptionListlist") { ok(backend.orders.consumes) }

        b.on("recharge/addconsumptionorder") {
            val s = backend.orders
            val uid = userId() ?: return@on refuse(0, "no user")
            val c = s.consumes.map { it as JSONObject }.firstOrNull { it.getString("ConsumptionID") == param("ConsumptionID") }
                ?: return@on refuse(0, "商品不存在")
            val coupon = s.coupon(param("UserCouponID"))
            val o = JSONObject(true)
            o["orderID"] = "ZS" + s.nextId()
            o["UserID"] = uid
            o["ConsumptionID"] = c.getString("ConsumptionID")
            o["UserCouponID"] = param("UserCouponID") ?: ""
            o["Money"] = afterCoupon(c.getDoubleValue("Price"), coupon)
            o["Num"] = c.getIntValue("Num") + (coupon?.getIntValue("yb") ?: 0)
            o["State"] = 1
            s.consumeOrders.add(o)
            ok(o)
        }

        b.on("user/addbuyorder") {
            val s = backend.orders
            val uid = userId() ?: return@on refuse(0, "no user")
            val m = double("Money")
            if (m <= 0) return@on refuse(0, "金额错误")
            val user = state.user(uid)
            val o = JSONObject(true)
            val id = s.nextId()
            o["UserID"] = uid.toString()
            o["UserNickName"] = user?.getString("NikeName") ?: ""
            o["AdminID"] = param("AdminID") ?: ""
            o["AdminNickName"] = s.shop(param("AdminID"))?.getString("AdminNickName") ?: ""
            o["Money"] = afterCoupon(m, s.coupon(param("UserCouponID")))
            o["CreateTime"] = now()
            o["BuyOrderID"] = UUID.randomUUID().toString().uppercase()
            o["BuyOrderNum"] = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + id
            o["PayType"] = 0
            o["State"] = 1
            o["UserCouponID"] = param("UserCouponID") ?: ""
            s.buyOrders.add(o)
            ok(mapOf("BuyOrderID" to o["BuyOrderID"], "BuyOrderNum" to o["BuyOrderNum"], "Total_Price" to o["Money"]))
        }

        b.on("user/userbuyorderlist") {
            val uid = userId()?.toString() ?: return@on refuse(0, "no user")
            val rows = backend.orders.buyOrders.filter { it.getString("UserID") == uid }.reversed()
            ok(page(rows, int("fontpage", 1), int("nextpage", 10)))
        }

        b.on("yy/userbuyorderlist") {
            val uid = userId()?.toString() ?: return@on refuse(0, "no user")
            val rows = backend.orders.buyOrders.filter { it.getString("UserID") == uid && it.getString("AdminID") == param("AdminID") }.reversed()
            ok(page(rows, int("fontpage", 1), int("nextpage", 10)))
        }

        b.on("yy/getbuypoint") {
            val o = backend.orders.buyOrders.firstOrNull { it.getString("BuyOrderID") == param("BuyOrderID") }
                ?: return@on status(0, null)
            ok(mapOf("point" to o.getIntValue("Points")))
        }

        // The award of a paid buy order (by its number, or its id as the pay screens pass it).
        b.on("bm/getbuyorderaward") {
            val key = param("BuyOrderNum")
            val o = backend.orders.buyOrders.firstOrNull { (it.getString("BuyOrderNum") == key || it.getString("BuyOrderID") == key) && it.getIntValue("State") == 2 }
                ?: return@on status(0, null)
            ok(mapOf("TicketCode" to o["TicketCode"], "BuyPrizesAwardID" to o["BuyPrizesAwardID"], "BuyOrderNum" to o["BuyOrderNum"], "UserID" to o["UserID"]))
        }

        // ---- wallet ----
        b.on("user/wallethistory") {
            val uid = userId() ?: return@on refuse(0, "no user")
            ok(page(backend.orders.logOf(uid), int("pagefont", 1), int("pagenext", 10)))
        }

        // Withdraw to the user's WeChat: 183 when no WeChat account is linked.
        b.on("user/wxtransfer") {
            val uid = userId() ?: return@on status(0, "no user")
            val user = state.user(uid) ?: return@on status(0, "no user")
            if (user.getString("openId").isNullOrEmpty() && user.getString("UnionID").isNullOrEmpty()) return@on status(183, "未关联微信")
            val m = double("Money")
            if (m < 1 || m > user.getDoubleValue("Wallet")) return@on status(0, "提现金额错误")
            state.changeBalance(uid, wallet = -m)
            backend.orders.log(user, LOG_WITHDRAW, -m)
            backend.orders.withdrawals.add(JSONObject(mapOf("UserID" to uid, "Money" to money(m), "CreateTime" to now())))
            ok("提现成功")
        }

        // ---- the SDKs' orders: recorded, never paid here ----
        b.on("Pay/JsApiPayPage.aspx") {
            val cfg = backend.startup.config
            val prepay = "wx" + backend.orders.nextId()
            backend.orders.wechatOrders.add(JSONObject(mapOf("out_trade_no" to param("out_trade_no"), "total_fee" to param("total_fee"), "type" to param("type"), "prepayid" to prepay, "paid" to false)))
            json(linkedMapOf(
                "appid" to cfg.getString("wxAPPID"), "partnerid" to cfg.getString("wxMCHID"), "prepayid" to prepay,
                "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", ""),
                "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "unsigned"
            ))
        }

        b.on("yunpay/addbuyorder.aspx") {
            val tn = "tn" + backend.orders.nextId()
            backend.orders.unionPayOrders.add(JSONObject(mapOf("OrderID" to param("OrderID"), "type" to param("type"), "tn" to tn, "paid" to false)))
            json(mapOf("tn" to tn))
        }
    }

    /** ModifyState's shape: the answer's Message is an object with its own Message. */
    private fun modifyMessage(text: String) = mapOf("Message" to text)

    /**
     * Takes the amount from the user's wallet (and adds points and YB), writes the log and runs
     * paid; Status 101 when the wallet holds too little.
     */
    private fun Call.payFromWallet(uid: Int, amount: Double, logType: Int, points: Int = 0, yb: Double = 0.0, paid: () -> Unit): Reply {
        val user = state.user(uid) ?: return status(0, "no user")
        if (user.getDoubleValue("Wallet") + 1e-9 < amount) return status(101, "钱包余额不足")
        paid()
        state.changeBalance(uid, yb = yb, wallet = -amount, points = points)
        backend.orders.log(user, logType, -amount)
        return ok("支付成功")
    }

    private fun page(rows: List<JSONObject>, first: Int, last: Int): List<JSONObject> {
        val from = (first - 1).coerceAtLeast(0)
        val to = last.coerceAtMost(rows.size)
        return if (from >= to) emptyList() else rows.subList(from, to)
    }

    private fun money(v: Double): Double = Math.round(v * 100) / 100.0

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}

/** The order area's state (orders, wallet log, buy orders, coupons, SDK orders), fresh after each reset. */
val Backend.orders: OrderArea.OrdersState
    get() {
        // Made first: an area's state cannot be made while another one is being made.
        val mall = mall
        val points = points
        return state.area("order") { OrderArea.OrdersState(data("orders"), mall, points) }
    }
