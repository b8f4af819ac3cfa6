/*
 * Holds one tower floor's settings: challenge cost, game time, odds, prize pool, image.
 */
package com.community.games.pulgins.tower.entity

class TowerFloor {
    var challengeMoney = 0
    var GameTime = 0
    var Img: String? = null
    var miniCharge = 0
    var Odds = 0
    var Prizepool = 0
    var towerID = 0
    var towerLevel = 0
    var TowerLevelID = 0

}
