package com.community.games.pulgins.mall.entity

/**
 * 功能描述:  首页广告条
 */
class ShopHomeAd {
    var img: String? = null
    var guangGaoName: String? = null
    var guangGaoID: String? = null
    /**
     * goodsID is an Int defaulting to 0, while guangGaoID is nullable text.
     */
    var goodsID: Int = 0
    var guangGaoText: String? = null
    var guangGaoLevel: String? = null
}
