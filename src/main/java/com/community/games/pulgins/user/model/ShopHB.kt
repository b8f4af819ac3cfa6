package com.community.games.pulgins.user.model

class ShopHB {
    var UserCouponID: String? = null
    var CouponID: String? = null
    var CouponName: String? = null
    var EndTime: String? = null
    var Money: Double = 0.0
    var AdminID: Int = 0
    var State: Int = 0
    var MoneyEnouth: Double = 0.0
    var Type: Int = 0
    var prizesid: String? = null
    var prizesname: String? = null
    var usecode: String? = null
    var createtime_: String? = null
    var endtime_: String? = null
    var adminname: String? = null
    var yb: Int = 0
    /**
     * tickettype defaults to -1 while every other Int here defaults to 0, so an unset value stands
     * apart.
     */
    var tickettype: Int = -1
}
