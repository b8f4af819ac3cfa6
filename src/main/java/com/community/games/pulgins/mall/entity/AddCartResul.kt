package com.community.games.pulgins.mall.entity

/**
 * Holds only basketID, which stays null until a value is assigned.
 */
class AddCartResul {
    var basketID: String? = null
}
