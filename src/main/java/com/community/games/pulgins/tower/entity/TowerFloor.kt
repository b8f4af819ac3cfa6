package com.community.games.pulgins.tower.entity

/**
 * One floor of a tower level. Numbers default to 0 and Img to null until set.
 */
class TowerFloor {
    var ChallengeMoney = 0
    var GameTime = 0
    var Img: String? = null
    var MiniCharge = 0
    var Odds = 0
    var Prizepool = 0
    var TowerID = 0
    var TowerLevel = 0
    var TowerLevelID = 0

}
