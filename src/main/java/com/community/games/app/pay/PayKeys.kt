/*
 * Keeps shared read-only payment constants in one singleton: PAY_-prefixed string keys and integer
 * codes.
 */
package com.community.games.app.pay

object PayKeys {
    val orderNumKey = "PAY_ORDER_NUM"
    val typeKey = "PAY_TYPE"
    val moneyKey = "PAY_MONEY"

    /**
     * Each code's value is the number spelled in its name.
     */
    val codeSix = 6
    val codeSeven = 7
    val codeEight = 8
    val codeNine = 9
    val codeTwelve = 12
    val codeFourteen = 14

    val consumeNumKey = "PAY_CONSUME_NUM"
    val consumeIdKey = "PAY_CONSUME_ID"
    val adminNameKey = "PAY_ADMIN_NAME"
    val rewardIdKey = "PAY_REWAED_ID"
    val adminIdKey = "PAY_ADMIM_ID"
}
