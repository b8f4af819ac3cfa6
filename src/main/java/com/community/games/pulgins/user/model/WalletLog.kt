package com.community.games.pulgins.user.model

class WalletLog {
    var wType:Int = 0
    /**
     * money and balance are text, so parse them before doing arithmetic.
     */
    var money:String? = null
    var balance:String? = null
    var createTime:String? = null
}
