/*
 * Holds one record as mutable properties. Each has a default, so any field left unset keeps it.
 */
package com.community.games.pulgins.user.model

class ShopHB {
    var userCouponID: String? = null
    var CouponID: String? = null
    var couponName: String? = null
    var endTime: String? = null
    var money: Double = 0.0
    var adminID: Int = 0
    var State: Int = 0
    var moneyEnouth: Double = 0.0
    var type: Int = 0
    var prizesid: String? = null
    var prizesname: String? = null
    var usecode: String? = null
    var createtime_: String? = null
    var endtime_: String? = null
    var adminname: String? = null
    var yb: Int = 0
    /**
     * tickettype starts at -1, unlike the other Ints here, which start at 0.
     */
    var tickettype: Int = -1
}
