package com.community.games.pulgins.mall.entity

/**
 * Holds the same surface fields as GoodDetailList, with identical names, types and defaults.
 */
class GoodDetailSFList {
     var MySJ_GoodsTypeID: String? = null; //绑定类型 如商品 细项 或者楼层等
     var PrimaryKey: String? = null; //系统生成编号(M)
     var surfaceID: Int = 0; //表面
     var surfaceName: String? = null; //名称(M)
     var connName: String? = null; //;分割
}
