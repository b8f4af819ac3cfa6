package com.community.games.pulgins.mall.entity

class ShopCartGoodItem {
    var basketID: String? = null//购物车ID
    var SJ_GoodsID: String? = null //商品系统编号
    var SJ_Goods_StyleID: String? = null //商品规格系统编号
    var SJ_Goods_StyleName: String? = null //商品规格名称
    /**
     * The price is a Double here but text in ShopGoods, so it must be converted when moving
     * between the two.
     */
    var SJ_GMoney_Now: Double = 0.0//现价
    var stockNum: Int = 0//现有库存
    var num: Int = 0//该商品数量
    var SJ_Goods_Icon: String? = null //商品图片
    var SJ_GoodsName: String? = null //商品名称
    var position: Int = 0//商品所在的适配器位置
    var SellerID: String? = null
    var itemIsCheck: Boolean = false
    var type: Int = 0 //快递省份 所在左边记录类型
    var phoneStoreID: String? = null //仓库编号
    var KDPrice: String? = null //快递费
    var KDType: String? = null //快递信息 type:单号等
}
