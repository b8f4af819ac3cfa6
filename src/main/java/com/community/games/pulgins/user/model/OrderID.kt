package com.community.games.pulgins.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * pay_OrderID and total_Price are numeric with zero defaults; every other field is a nullable
 * String.
 */
class OrderID {
    var buyOrderID:String?=null
    var buyOrderNum:String?=null
    var pay_OrderID:Int=0
    @JSONField(name = "SJ_OrderNum")
    var sj_OrderNum:String?=null
    var orderID: String? = null
    var total_Price: Double = 0.0
}
