/*
 * Holds a goods type's nullable id, name and image.
 */
package com.community.games.pulgins.mall.entity

class ShopType {
    var mySJ_GoodsTypeID: Int? = null
    var mySJ_GoodsTypeName: String? = null
    var mySJ_GoodsTypeImg: String? = null
}
