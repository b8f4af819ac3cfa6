/*
 * Mutable data holder extending ShopGoods that adds lists of GoodDetailDList, GoodDetailFList and
 * other entry types, each null until assigned, alongside nullable String fields; SellerID and
 * CommentCount are non-null Ints starting at 0.
 */
package com.community.games.pulgins.mall.entity

class GoodDetail: ShopGoods(){
    var sJ_Goods_Content: String? = null
    var dlist: List<GoodDetailDList>? = null
    var  SJ_icon:String?=null
    var  SJ_SoldTime:String?=null
    var flist: List<GoodDetailFList>? = null
    var  Telphone:String?=null
    /**
     * Non-null here, unlike SellerID on GlistInfo, which is a String?.
     */
    var  SellerID:Int=0
    var  CommentCount:Int=0
    var  format:String?=null
    var  Address:String?=null
    var  Type:String?=null
    var  Parameter:String?=null
    var  BuyOnline:String?=null
    var  surface:String?=null
    var list: List<GoodDetailList>? = null
    var sflist: List<GoodDetailSFList>? = null
    var htmlContent:String?=null
    var pmlistinfo:List<Pmlistinfo>? = null

    var KDPrice: String? = null
    var KDType: String? = null
    var EmsPrice: String? = null
    var PYPrice: String? = null
    var SpPrice: String? = null
    var SurfaceIDs: String? = null
    var FormatIDs: String? = null
    var Unit: String? = null
    var Gift: String? = null
    var ExchangeType: String? = null
}
