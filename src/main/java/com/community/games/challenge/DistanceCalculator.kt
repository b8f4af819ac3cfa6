/*
 * Computes the great-circle distance in kilometres between two latitude/longitude pairs given in
 * degrees, using the haversine formula on a sphere, and adds a half-up rounding helper.
 */
package com.community.games.challenge

import java.math.BigDecimal
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object DistanceCalculator {
    private var EARTH_RADIUS_KM: Double = 6378.137

    fun distance(
        ownLatitude: Double,
        ownLongitude: Double,
        targetLatitude: Double,
        targetLongitude: Double
    ): Double {
        val a = toRadians(ownLatitude)
        val b = toRadians(targetLatitude)
        val s = toRadians(ownLongitude) - toRadians(targetLongitude)
        val result =
            2 * Math.asin(
                sqrt(
                    sin((a - b) / 2).pow(2.0) + cos(a) * cos(b) * sin(
                        s / 2
                    ).pow(2.0)
                )
            )
        val result2 = result * EARTH_RADIUS_KM
        // Scaling by 10000 before rounding keeps four decimals: 1.23456 km becomes 12345.6, rounds
        // to 12346, then 1.2346.
        return Math.round(result2 * 10000).toDouble() / 10000
    }

    private fun toRadians(value: Double): Double {
        return value * Math.PI / 180
    }

    fun roundTo(d: Double?, decimalPlace: Int): Double {
        if (decimalPlace < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }

        // A null input counts as 0.0; going through toString keeps the double's printed digits
        // rather than its exact binary value, so 2.345 at scale 2 gives 2.35.
        val bd = (if (d == null) BigDecimal("0.0") else BigDecimal(d.toString()))
        val doubleValue = bd.divide(BigDecimal("1"), decimalPlace, BigDecimal.ROUND_HALF_UP);

        return doubleValue.toDouble()
    }
}
