package com.community.games.pulgins.mall.entity

class MJEntity() {

    var mj: String = ""//满X减X
    var uSJPromotionID: Int = 0//满减主键
    var fullmoney: Double = 0.0//满多少钱
    var outmoney: Double = 0.0//减多少钱
    var type: Int = 0
    /**
     * Starts as the text "0" rather than null, so an unset expiry still reads as a value.
     */
    var etime: String? = "0"//过期时间
    var phonestoreid: Int = 0//店铺id

}
