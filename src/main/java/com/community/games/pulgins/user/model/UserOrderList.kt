package com.community.games.pulgins.user.model

import com.community.games.app.AppCacheKeys
import com.community.games.pulgins.mall.entity.GoodDetailDList

open class UserOrderList{
    var State:Int? = 0
    var CreateTime:String? = null
    var PostCode:String? = null
    var RealName:String? = null
    var Phone:String? = null
    var Remark:String? = null
    var Address:String? = null
    var CanChallenge:Int? = 0
    var list:List<UserOrderListItem>? = null
    var KDPrice:Double = 0.0
    var outmoney:Double = 0.0
    var SJ_OrderID:String? = null
    var SellerID:String? = null
    var SJ_UserAddressID:String? = null
    var kdmj:String? = null
    var pricemj:String? = null

    var SJ_OrderNum:String? = null
    var PhoneStoreID:String? = null
    var PhoneStoreName:String? = null
    var KDCompany:String? = null
    var KDCode:String? = null
    var KDType:String? = null
    var KdAddress:String? = null
    var ExchangeType:Int? = 0

    var Type:Int = 0
    var Prizes:String? = null
    /**
     * Starts at -1, unlike the other state fields here, which start at 0.
     */
    var afterbuycjstate:Int = -1
    var SHType = "1"

    /**
     * Read from the address cache whenever an instance is constructed, so it holds what the cache
     * returned at that moment.
     */
    var sHWLaddressObj: Address? = AppCacheKeys.AddressCache.getAddress()

    var sHDDaddressObj: List<GoodDetailDList>? = null

    //活动
    var kdUSJPromotionID = -1
    var usJPromotionID = -1
    /**
     * The total is kept as text, while the discount amounts are Double.
     */
    var Total_Price:String? = null//总金额
    var usJPromotionMoney:Double = 0.0//优惠的钱
    var usJPromotionType:Int = 0
    var kdUSJPromotionMoney:Double = 0.0//快递优惠的钱
    var Area:String? = null
    var City:String? = null
    var Province:String? = null
    var Password:String? = null
}
