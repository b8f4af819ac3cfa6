package com.community.games.pulgins.mall.entity

/**
 * 功能描述:  商品基本实体信息的实体
 */

open class ShopGoods {
    /**
     * The class is open, so subclasses inherit these fields. SalesVolume is an Int while both
     * prices are text.
     */
    var SJ_GoodsID: String? = null //商品系统编号
    var SJ_Goods_Icon: String? = null //商品缩略图
    var SJ_GoodsName: String? = null //商品名称
    var SalesVolume: Int = 0 //销量
    var SJ_GMoney_Now: String? = null //价格
    var SJ_GMoney_Old: String? = null //折扣价格
    var RecommendType: String? = null //推荐类型
    var PhoneStoreID: String? = null//仓库主键
    var PhoneStoreName: String? = null//仓库名称
    var SJ_GoodsInfo: String? = null //补充介绍
    var Star: String? = null //星级
}
