package com.community.games.pulgins.mall.entity

/**
 * 功能描述:  首页广告条
 */
class ShopHomeAd {
    var Img: String? = null
    var GuangGaoName: String? = null
    var GuangGaoID: String? = null
    /**
     * GoodsID is an Int defaulting to 0, while GuangGaoID is nullable text.
     */
    var GoodsID: Int = 0
    var GuangGaoText: String? = null
    var GuangGaoLevel: String? = null
}
