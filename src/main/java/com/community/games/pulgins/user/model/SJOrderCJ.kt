package com.community.games.pulgins.user.model

class SJOrderCJ {
    /**
     * Defaults are not all zero: USJPromotionID starts at -1 and State at 1.
     */
    var USJPromotionID: Int = -1
    var SJPromotionName: String? = null
    var PhoneStoreID: Int = 0
    var phonestorename: String? = null
    var UserID: Int = 0
    var Money: Double = 0.0
    var OutMoney: Double = 0.0
    var goodsids: String? = null
    var State: Int = 1

    var stime: String? = null
    var etime: String? = null
    var Type: Int = 0

}
