package com.community.games.pulgins.mall.entity

/**
 * Numbers start at zero and text at null, so a price or stockNum of zero may only mean the value
 * was never set.
 */
class GoodDetailList {
     var Coloumns: String? = null; //栏目名//规格名称(M)
     var formatID: Int = 0; //栏目编号
     var FormatName: String? = null; //规格名称(M)
     var MySJ_GoodsTypeID: String? = null; //绑定类型 如商品 细项 或者楼层等
     var OrderList: String? = null; //本条规格名称(M)
     var price: Double = 0.0; //商品规格价格(M)
     var PrimaryKey: String? = null; //系统生成编号(M)
     var sJ_GoodsID: Int = 0; //商品系统编号(M)
     var sJ_Goods_StyleID: Int = 0; //主键
     var SJ_Goods_StyleName: String? = null;
     var simg: String? = null; //缩略图(M)
     var State: Int = 0; //状态 1.使用中 2.被删除 3.下架(M)
     var stockNum: Int = 0; //库存(M)
     var surfaceID: Int = 0; //表面
     var SurfaceName: String? = null; //名称(M)
     var connName: String? = null; //;分割
}
