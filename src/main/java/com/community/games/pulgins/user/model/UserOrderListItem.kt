/*
 * Mutable line item of an order, holding goods identity, style, quantity, prices, courier details
 * and nested dlist entries. Several prices are kept as text, while kDPrice, unit_Price and
 * sJ_GMoney_Now are doubles.
 */
package com.community.games.pulgins.user.model

class UserOrderListItem {
    var SJ_Order_ListID:String? = null
    /**
     * This is an Int here, while the parent UserOrderList holds sj_OrderID as a String.
     */
    var SJ_OrderID:Int = 0
    var CommentID = 0
    var SJ_GoodsID:String? = null
    var SJ_Goods_StyleID:String? = null
    var num:Int? = 0
    var state:Int = 0
    var Remark:String? = null
    var sJ_GoodsName:String? = null
    var sJ_Goods_Icon:String? = null
    var sJ_Goods_StyleName:String? = null
    var EmsPrice:String? = null
    var PYPrice:String? = null
    /**
     * unit_Price and sJ_GMoney_Now start null rather than 0.0, unlike kDPrice.
     */
    var unit_Price:Double? = null
    var sJ_GMoney_Now:Double? = null//商品当前金额

    var KDCompany:String? = null
    var kDPrice:Double? = 0.0
    var KDType:String? = null
    var KDCode:String? = null

    var type:Int = 0
    var ddaddress:String? = null
    var ddphone:String? = null

    var phoneID:String? = null
    var basketID:String? = null
    var dlist:List<UserOrderDLItem>? = null

    var SpPrice:String? = null
}
