package com.community.games.util

/**
 * Checks on phone numbers as the order screens take them.
 */
object PhoneUtils {
    /**
     * A mainland mobile number: 11 digits starting with 1, nothing else (no spaces or country code).
     */
    fun isPhoneNumber(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)
}
