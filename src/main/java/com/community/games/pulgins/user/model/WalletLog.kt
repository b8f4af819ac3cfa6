package com.community.games.pulgins.user.model

class WalletLog {
    var WType:Int = 0
    /**
     * Money and Balance are text, so parse them before doing arithmetic.
     */
    var Money:String? = null
    var Balance:String? = null
    var CreateTime:String? = null
}
