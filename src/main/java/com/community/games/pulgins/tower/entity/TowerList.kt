/*
 * Holds one tower level entry: ID, name, image path and money fields.
 */
package com.community.games.pulgins.tower.entity

/**
 * @Description:登山塔Item
 */
class TowerList {
    var ChallengeMoney = 0
    var Img: String? = null
    var MiniCharge = 0
    var towerLevelID = 0
    var TowerLevelName: String? = null

}
