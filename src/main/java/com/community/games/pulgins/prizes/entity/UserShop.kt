/*
 * Holds six nullable String fields, all starting null, as the payload type of UserShopModel.
 */
package com.community.games.pulgins.prizes.entity

class UserShop {

    var SJuserID: String? = null

    var userID: String? = null

    var adminID: String? = null

    var YB: String? = null

    var wallet: String? = null

    var points: String? = null
}
