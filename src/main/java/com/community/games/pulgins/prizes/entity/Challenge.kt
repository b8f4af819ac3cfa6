/*
 * Holds one challenge record as mutable properties with no logic of its own; numbers default to 0
 * and strings to null, and statuses such as state, winState and bailState stay raw Int codes.
 */
package com.community.games.pulgins.prizes.entity

class Challenge {
    var prizesID: Int = 0
    var prizesName: String? = null
    var price: Double = 0.toDouble()
    var costPower: Int = 0
    var raffleTicketID: Int = 0
    var createTime: String? = null
    var state: Int = 0
    var endTime: String? = null
    var icon: String? = null
    var pointsWin: Int = 0
    var countdown: Int = 0
    var pointsNow: Int = 0
    var winState: Int = 0
    var bailState: Int = 0
    var progress: Int = 0
    var lucky: String? = null
    var challengeMoney: Int = 0
    var challengeType: Int = 0
    var provider: String? = null
    var challengeYB: Int = 0
    var superPower: Int=0
}
