/*
 * Holds one store's cart goods with a selected count, total price and select-all flag.
 */
package com.community.games.pulgins.mall.entity

class ShopCartList {
    var list: MutableList<ShopCartGoodItem> ?= null
    /**
     * Nothing here recomputes this when list changes, so callers must update it.
     */
    var totalCheckedNum : Int = 0   //总选中数
    var ShopsTotalPrice: Double = 0.0   //店铺总价格
    var phoneStoreID: String? = null//店铺ID
    var phoneStoreName: String? = null//店铺名
    var isChecked : Boolean = false //全选
    var boolea: Boolean = false
    var productKDType: Int = 0//查询时使用，只设置提交时使用的值
}
