package com.community.games.pulgins.mall.entity

/**
 * Every field, amounts and times included, is nullable text, so callers must parse Money and
 * OutMoney and handle null.
 */
class Pmlistinfo {

    var PhoneStoreID: String? = null
    var PhoneStoreName: String? = null
    var SJPromotionID: String? = null
    var SJPromotionName: String? = null
    var Type: String? = null
    var Money: String? = null
    var OutMoney: String? = null
    var State: String? = null
    var Stock: String? = null
    var sendtype: String? = null
    var gettype: String? = null
    var getstate: String? = null
    var goodsids: String? = null
    var lastusetime: String? = null
    var stime: String? = null
    var etime: String? = null
    var Odd: String? = null

}
