/*
 * Formats the distance between two points with at most two decimals and a "Km" suffix, so 1.5
 * gives "1.5Km" and 3.0 gives "3Km".
 */
package com.community.games.challenge

import java.text.DecimalFormat

object DistanceFormatter {
    fun formatDistance(
        ownLatitude: Double,
        ownLongitude: Double,
        targetLatitude: Double,
        targetLongitude: Double
    ): String {
        val df = DecimalFormat("#.##")
        return df.format(DistanceCalculator.distance(ownLatitude, ownLongitude, targetLatitude, targetLongitude)) + "Km"
    }
}
