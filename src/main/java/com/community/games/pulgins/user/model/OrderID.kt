package com.community.games.pulgins.user.model

/**
 * Pay_OrderID and Total_Price are numeric with zero defaults; every other field is a nullable
 * String.
 */
class OrderID {
    var BuyOrderID:String?=null
    var BuyOrderNum:String?=null
    var Pay_OrderID:Int=0
    var SJ_OrderNum:String?=null
    var orderID: String? = null
    var Total_Price: Double = 0.0
}
