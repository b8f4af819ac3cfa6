package com.community.games.pulgins.mall.adapter

import com.alibaba.fastjson.annotation.JSONField

/**
 * The prize a shared coupon code stands for (QueryCoupModel's message).
 */
class CouponInfo {
    @JSONField(name = "PrizesID")
    var prizesId: Int? = null
    @JSONField(name = "PrizesName")
    var name: String? = null
    @JSONField(name = "Icon")
    var icon: String? = null
    @JSONField(name = "ExchangeAdminID")
    var exchangeAdminId: String? = null
    @JSONField(name = "Address")
    var address: String? = null
}
