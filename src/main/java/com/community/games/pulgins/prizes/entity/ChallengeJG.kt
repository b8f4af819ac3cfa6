/*
 * Holds a challenge result with every value, even price, num and prizesID, kept as a nullable
 * string.
 */
package com.community.games.pulgins.prizes.entity

class ChallengeJG {
    var endTime: String? = null
    var exchangeCode: String? = null
    var icon: String? = null
    var num: String? = null
    var price: String? = null
    var prizesID: String? = null
    var challengeresult: String? = null
}
