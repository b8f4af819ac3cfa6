package com.community.games.pulgins.mall.entity

/**
 * All fields are nullable Strings, so numeric values such as sold need parsing.
 */
class AllShopList {
    var simg: String? = null
    var phoneStoreName: String? = null
    var phoneStoreID: String? = null
    var address: String? = null
    var sold: String? = null
    var icon: String? = null
    var cx: String? = null
    var cy: String? = null
    var Content_Img: String? = null
}
