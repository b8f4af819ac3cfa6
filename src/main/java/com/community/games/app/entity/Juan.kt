package com.community.games.app.entity

/**
 * Every field defaults to null, so Juan() can be built empty and filled in later.
 */
class Juan(
        var TableName: String? = null,//表名
        var connName: String? = null,// db别名
        var PrimaryKey: String? = null,//主键

        var StrWhere: String? = null,//条件
        var StrJoin: String? = null,//关联
        var IsAutoId: String? = null,//是否自增
        var Type: String? = null,//类型
        var Coloumns: String? = null,//字段
        var OrderList: String? = null,//排序
        var PageIndex: String? = null,//页码
        var PageSize: String? = null,//页大小

        var UseTime: String? = null,//使用时间
        var Name: String? = null,//奖券名称
        var Price: String? = null,//价值
        var State: String? = null,//状态
        var CreateTime: String? = null,//创建时间
        var ticketCode: String? = null,//奖券码
        var UserID: String? = null,//使用用户
        var BuyOrderNum: String? = null,//兑换订单号
        var BuyPrizesID: String? = null,//兑换商品ID
        var buyPrizesAwardID: String? = null,//兑换商品详情ID
        var Icon: String? = null,//图标
        var StoreName: String? = null//商城名称
)
