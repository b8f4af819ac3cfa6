package com.community.games.pulgins.mall.entity

/**
 * 功能描述:  商品基本实体信息的实体
 */

open class ShopGoods {
    /**
     * The class is open, so subclasses inherit these fields. salesVolume is an Int while both
     * prices are text.
     */
    var sJ_GoodsID: String? = null //商品系统编号
    var sJ_Goods_Icon: String? = null //商品缩略图
    var sJ_GoodsName: String? = null //商品名称
    var salesVolume: Int = 0 //销量
    var sJ_GMoney_Now: String? = null //价格
    var sJ_GMoney_Old: String? = null //折扣价格
    var RecommendType: String? = null //推荐类型
    var phoneStoreID: String? = null//仓库主键
    var phoneStoreName: String? = null//仓库名称
    var sJ_GoodsInfo: String? = null //补充介绍
    var Star: String? = null //星级
}
