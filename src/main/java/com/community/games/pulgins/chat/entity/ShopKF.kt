/*
 * Plain holder of two nullable strings and an Int that defaults to zero.
 */
package com.community.games.pulgins.chat.entity

class ShopKF {
    var toUserID: String? = null
    var nickName: String? = null
    var IsOnline: Int = 0
}
