package com.community.games.pulgins.mall.entity

/**
 * Holds only BasketID, which stays null until a value is assigned.
 */
class AddCartResul {
    var BasketID: String? = null
}
