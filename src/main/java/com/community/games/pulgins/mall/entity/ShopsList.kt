package com.community.games.pulgins.mall.entity

/**
 * Sales count and both coordinates are kept as text, so parse before any arithmetic. Every field
 * stays null when it is absent.
 */
class ShopsList {

    //名称
    var PhoneStoreName: String? = null

    //ID
    var PhoneStoreID: String? = null

    //头像
    var icon: String? = null

    //头像2
    var Simg: String? = null

    //地址
    var address: String? = null

    //销量
    var Sold: String? = null

    //内容图
    var Content_Img: String? = null

    //纬度
    var cx: String? = null
    //经度
    var cy: String? = null
}
