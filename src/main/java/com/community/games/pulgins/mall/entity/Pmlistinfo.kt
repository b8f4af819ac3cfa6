package com.community.games.pulgins.mall.entity

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field, amounts and times included, is nullable text, so callers must parse money and
 * outMoney and handle null.
 */
class Pmlistinfo {

    var phoneStoreID: String? = null
    var phoneStoreName: String? = null
    @JSONField(name = "SJPromotionID")
    var sjPromotionID: String? = null
    var SJPromotionName: String? = null
    var type: String? = null
    var money: String? = null
    var outMoney: String? = null
    var State: String? = null
    var stock: String? = null
    var sendtype: String? = null
    var gettype: String? = null
    var getstate: String? = null
    var goodsids: String? = null
    var lastusetime: String? = null
    var stime: String? = null
    var etime: String? = null
    var Odd: String? = null

}
