package com.community.games.pulgins.user.ui.userorder.status

/**
 * 订单状态：
 * OSTATE_DFK=待付款
 * OSTATE_GBJY=交易关闭
 * OSTATE_JYCG=交易成功
 * OSTATE_DFH=待发货
 * OSTATE_DSH=待收货
 * OSTATE_DXF=待消费
 * OSTATE_SQTK=申请退款
 */
enum class OrderStateLabel(val otherName:String,val code:Int) {
    //待付款
    OSTATE_DFK("等待买家付款",1),
    //交易关闭
    OSTATE_GBJY("交易关闭",2),
    //交易成功
    OSTATE_JYCG("交易成功",3),
    //待发货
    OSTATE_DFH("待发货",4),
    //待收货
    OSTATE_DSH("待买家收货",5),
    //待消费
    OSTATE_DXF("待消费",6),
    //申请退款中
    OSTATE_SQTK("申请退款中",7);
    companion object {
        /**
         * Each code from 1 to 7 maps to one label; an unknown code throws NoSuchElementException
         * rather than returning null.
         */
        fun fromCode(code: Int): OrderStateLabel = values().first { code == it.code }
    }
}
