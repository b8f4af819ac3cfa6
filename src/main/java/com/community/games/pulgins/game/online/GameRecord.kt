/*
 * Holds one game result's display texts, count, timestamp, rank and label.
 */
package com.community.games.pulgins.game.online

class GameRecord {
    var title: String? = null
    var subtitle: String? = null
    var summary: String? = null
    var count: Int = 0
    var timestamp: Long? = 0
    var rank: Int? = 0
    var label: String? = null
}
