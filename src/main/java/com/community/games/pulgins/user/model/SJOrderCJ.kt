package com.community.games.pulgins.user.model

class SJOrderCJ {
    /**
     * Defaults are not all zero: USJPromotionID starts at -1 and state at 1.
     */
    var USJPromotionID: Int = -1
    var SJPromotionName: String? = null
    var phoneStoreID: Int = 0
    var phonestorename: String? = null
    var UserID: Int = 0
    var money: Double = 0.0
    var outMoney: Double = 0.0
    var goodsids: String? = null
    var state: Int = 1

    var stime: String? = null
    var etime: String? = null
    var type: Int = 0

}
