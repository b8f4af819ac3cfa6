package com.community.games.pulgins.mall.entity

/**
 * All fields are nullable Strings, so numeric values such as Sold need parsing.
 */
class AllShopList {
    var Simg: String? = null
    var PhoneStoreName: String? = null
    var PhoneStoreID: String? = null
    var Address: String? = null
    var Sold: String? = null
    var icon: String? = null
    var cx: String? = null
    var cy: String? = null
    var Content_Img: String? = null
}
