package com.community.games.pulgins.chat.entity

class ShopKF {
    var ToUserID: String? = null
    var NickName: String? = null
    var IsOnline: Int = 0
}
