package com.community.games.pulgins.mall.entity

class ShopType {
    /**
     * Nullable with a null default, unlike the Int type ID in MySHopType.
     */
    var MySJ_GoodsTypeID: Int? = null
    var MySJ_GoodsTypeName: String? = null
    var MySJ_GoodsTypeImg: String? = null
}
