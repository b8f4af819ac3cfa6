package com.community.games.pulgins.user.ui.userorder.status

/**
 * 退货状态：
 * SN=正常状态
 * SRGA=申请退货
 * SCRGA=确认退货
 * SRGO=退货处理中
 * SRGS=退货成功
 * SRPA=申请退款中
 * SRPS=退款成功
 */
enum class ReturnStateLabel(val otherName:String,val code:Int) {
    //正常状态
    SN("正常状态",1),
    //申请退货
    SRGA("申请退货中",2),
    //确认退货
    SCRGA("确认退货中",3),
    //退货处理中
    SRGO("退货处理中",4),
    //退货成功
    SRGS("退货成功",5),
    //申请退款中
    SRPA("申请退款中",6),
    //退款成功
    SRPS("退款成功",7);
    companion object {
        /**
         * Codes 1 to 7 are unique; any other code makes first() throw NoSuchElementException.
         */
        fun fromCode(code: Int): ReturnStateLabel = values().first { code == it.code }
    }
}
