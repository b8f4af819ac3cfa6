/*
 * Holds one order line's goods, style, quantity, price and courier fields. CommentID, SJ_OrderID
 * and State are Ints starting at zero; every other field, prices and Num included, is a nullable
 * String.
 */
package com.community.games.pulgins.user.model

class OrderDetailItem {
    var CommentID:Int = 0
    var EmsPrice:String?=null
    var KDCode:String?=null
    var KDCompany:String?=null
    var KDPrice:String?=null
    var KDType:String?=null
    var Num:String?=null
    var PYPrice:String?=null
    var Remark:String?=null
    var SJ_GMoney_Now:String?=null
    var SJ_GoodsID:String?=null
    var SJ_GoodsName:String?=null
    var SJ_Goods_Icon: String? = null
    var SJ_Goods_StyleID:String?=null
    var SJ_Goods_StyleName:String?=null
    var SJ_OrderID:Int=0
    var SJ_Order_ListID:String?=null
    var SpPrice:String?=null
    var State:Int=0
    var Unit_Price:String?=null

}
