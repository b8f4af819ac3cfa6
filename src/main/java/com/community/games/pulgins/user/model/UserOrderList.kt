/*
 * Mutable order record that fastjson fills, holding buyer contact, shipping address, courier data,
 * promotion discounts and its line items in list. The only explicit JSON key mapping in the file
 * is for SJ_OrderID, and the shipping address object is prefilled from the address cache when an
 * instance is constructed.
 */
package com.community.games.pulgins.user.model

import com.alibaba.fastjson.annotation.JSONField
import com.community.games.app.AppCacheKeys
import com.community.games.pulgins.mall.entity.GoodDetailDList

open class UserOrderList{
    var state:Int? = 0
    var createTime:String? = null
    var PostCode:String? = null
    var realName:String? = null
    var phone:String? = null
    var remark:String? = null
    var address:String? = null
    var CanChallenge:Int? = 0
    var list:List<UserOrderListItem>? = null
    var kDPrice:Double = 0.0
    var outmoney:Double = 0.0
    /**
     * Maps the JSON key SJ_OrderID onto sj_OrderID in both directions.
     */
    @JSONField(name = "SJ_OrderID")
    var sj_OrderID:String? = null
    var SellerID:String? = null
    var SJ_UserAddressID:String? = null
    var kdmj:String? = null
    var pricemj:String? = null

    var sJ_OrderNum:String? = null
    var phoneStoreID:String? = null
    var phoneStoreName:String? = null
    var KDCompany:String? = null
    var KDCode:String? = null
    var KDType:String? = null
    var kdAddress:String? = null
    var ExchangeType:Int? = 0

    var type:Int = 0
    var Prizes:String? = null
    var afterbuycjstate:Int = -1
    var sHType = "1"

    /**
     * Read from AppCacheKeys.AddressCache.getAddress() each time an instance is built, so a new
     * order starts out carrying the cached address.
     */
    var sHWLaddressObj: Address? = AppCacheKeys.AddressCache.getAddress()

    var sHDDaddressObj: List<GoodDetailDList>? = null

    //活动
    var kdUSJPromotionID = -1
    /**
     * Both promotion IDs default to -1, while the money fields beside them default to zero.
     */
    var usJPromotionID = -1
    var total_Price:String? = null//总金额
    var usJPromotionMoney:Double = 0.0//优惠的钱
    var usJPromotionType:Int = 0
    var kdUSJPromotionMoney:Double = 0.0//快递优惠的钱
    var area:String? = null
    var city:String? = null
    var province:String? = null
    var password:String? = null
}
