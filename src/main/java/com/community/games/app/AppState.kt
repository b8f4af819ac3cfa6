/*
 * Process-wide mutable state. adminId is seeded once from the cached location's adminID, falling
 * back to 0.
 */
package com.community.games.app

object AppState {

    var adminId: Int? = 0
    var scaleX = 0.0
    var scaleY = 0.0
    var sjType = 0
    var adminFlag = false
    var sjFlag = false

    var label = ""

    init {
        adminId = AppCacheKeys.LocationCache.getLocation()?.adminID ?: 0
    }

}
